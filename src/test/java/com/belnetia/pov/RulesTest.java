/*
 * Checks the helpers that the device commands rest on, with no device running: frame layout, reply
 * checks, byte order, list text formats, model-code settings, size text and transcode output
 * paths. setConfig writes static settings of FFmpegUtils, so each assertion on those fields comes
 * right after the call that set it. The last test uses the singleton factory with no device, to
 * show that failed commands still post their events.
 */
package com.belnetia.pov;

import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.SsdpDevice;
import com.belnetia.pov.model.VideoItem;
import com.belnetia.pov.util.FileUtils;
import com.belnetia.pov.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The framing and parsing rules of Utils and the SDK's other rules that the device commands rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void commandFramesCountTheBytesAfterTheirFirst() {
        // The first byte of each frame counts the bytes after it: 6 bytes, first byte 5. The value
        // 300 is written as the two bytes 1 and 44, since 1 * 256 + 44 = 300.
        assertArrayEquals(new byte[]{5, 53, (byte) 164, 3, 1, 44}, Utils.getCommand((byte) 3, 300));
        assertArrayEquals(new byte[]{5, 53, (byte) 164, 11, 1, 44}, Utils.getCommand((byte) 11, (byte) 1, 300));
        // Nine bytes with first byte 8; the lengths of the two strings, 2 and 1, come before both
        // texts.
        assertArrayEquals(new byte[]{8, 53, (byte) 164, 18, 2, 1, 'a', 'b', 'c'}, Utils.getWifiCommand((byte) 18, "ab", "c"));
        assertArrayEquals(new byte[]{6, 53, (byte) 164, 48, 2, 'x', 'y'}, Utils.getStringCommand((byte) 48, "xy"));

        // The timing frame is 42 bytes with first byte 41. Boot time sits at bytes 26 to 33 and
        // shutdown time at 34 to 41, after a 19-character field at 7 to 25 that trim leaves whole,
        // so it has no padding.
        byte[] timing = Utils.getTimingCommand((byte) 13, "08:00:00", "22:30:00");
        assertEquals(42, timing.length);
        assertEquals(41, timing[0]);
        assertEquals("08:00:00", new String(timing, 26, 8));
        assertEquals("22:30:00", new String(timing, 34, 8));
        assertEquals(19, new String(timing, 7, 19).trim().length());
        assertEquals(24, Utils.getTimeCommand((byte) 77).length);
    }

    @Test
    public void repliesMatchTheirOwnCode() {
        // A reply passes only when its two leading bytes match those of the frames and its third
        // byte equals the code asked for.
        assertTrue(Utils.checkSuccess(new byte[]{53, (byte) 164, 10}, (byte) 10));
        assertFalse(Utils.checkSuccess(new byte[]{53, (byte) 164, 11}, (byte) 10));
        assertFalse(Utils.checkSuccess(new byte[]{'0', 0, 0}, (byte) 10));
    }

    @Test
    public void numbersAreBigEndian() {
        // Only the low 16 bits are kept: 65836 is 65536 + 300, which gives 1 and 44.
        assertArrayEquals(new byte[]{1, 44}, Utils.shortToByteArray(65836));
        assertEquals(300, Utils.byteArrayToInt(new byte[]{0, 0, 1, 44}));
        // Bytes are read unsigned, so two 0xFF bytes give 65535 and an empty array gives 0. The
        // long conversions round-trip both negative values and values above 32 bits.
        assertEquals(65535, Utils.byteToLong(new byte[]{-1, -1}));
        assertEquals(0, Utils.byteToLong(new byte[0]));
        assertEquals(-2L, Utils.byteToLong(Utils.longToByte(-2L)));
        assertEquals(1L << 40, Utils.byteToLong(Utils.longToByte(1L << 40)));
    }

    @Test
    public void playListTextReadsBackAsItWasWritten() {
        List<FileItem> items = Arrays.asList(new FileItem("a.mp4", "2M", "3", 7), new FileItem("b.mp4", "1K", "1", 0));
        // listToString and parsePlayList undo each other for fully filled entries.
        List<FileItem> read = Utils.parsePlayList(Utils.listToString(items));
        assertEquals(2, read.size());
        assertEquals("a.mp4", read.get(0).getFileName());
        assertEquals("3", read.get(0).getRepeatCount());
        assertEquals(7, read.get(0).getId());
        assertEquals("1K", read.get(1).getFileSize());

        // A blank size field reads as 0M and a missing id as 0.
        assertEquals(0, Utils.parsePlayList("c.mp4,,5").get(0).getId());
        assertEquals("0M", Utils.parsePlayList("c.mp4,,5").get(0).getFileSize());
        // Empty text gives an empty list, and a null list writes as empty text.
        assertTrue(Utils.parsePlayList("").isEmpty());
        assertEquals("", Utils.listToString(null));
    }

    @Test
    public void videoAndListNamesParse() {
        // Video lines split on CRLF and their fields on semicolons; a blank size again becomes 0M.
        List<VideoItem> videos = Utils.parseVideoList("a.mp4;2M;00:10\r\nb.mp4;;00:05");
        assertEquals("00:10", videos.get(0).getPeriod());
        assertEquals("0M", videos.get(1).getFileSize());
        // List names split on both newlines and commas, and empty names are skipped. Text with
        // only separators gives an empty list, but empty text gives null, so callers have to
        // handle both.
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), Utils.parseFileListList("a.txt\nb.txt,,c.txt"));
        assertTrue(Utils.parseFileListList(",\n").isEmpty());
        assertNull(Utils.parseFileListList(""));
    }

    @Test
    public void modelCodeSetsAddressAndResolution() {
        // The model code in the name picks the address and also sets the transcode resolution and
        // bit rate. A name with no known code gives 10.0.0.0.
        assertEquals("192.168.0.1", Utils.setConfig("POV_100Z_001"));
        assertEquals("768*768", FFmpegUtils.RESOLUTION);
        assertEquals("192.168.43.1", Utils.setConfig("POV_360_001"));
        assertEquals("2M", FFmpegUtils.BIT_RATE);
        assertEquals("192.168.2.1", Utils.setConfig("POV_50z_001"));
        assertEquals("512*512", FFmpegUtils.RESOLUTION);
        assertEquals("10.0.0.0", Utils.setConfig("HomeWifi"));
        assertEquals("10.0.0.0", Utils.setConfig("POV_77q"));

        // SsdpDevice takes its resolution from the name in the same way, with 512 when no code
        // matches.
        assertEquals(768, new SsdpDevice("POV_100z_1", "h").getResolution());
        assertEquals(720, new SsdpDevice("POV_65s_1", "h").getResolution());
        assertEquals(512, new SsdpDevice("POV", "h").getResolution());
    }

    @Test
    public void sizesAndOutputPaths() throws IOException {
        // Sizes go in steps of 1024 and truncate: 1536 is 1K and 1048575 is 1023K.
        assertEquals("1023B", FileUtils.getFileSize(1023));
        assertEquals("1K", FileUtils.getFileSize(1536));
        assertEquals("1023K", FileUtils.getFileSize(1048575));
        assertEquals("2G", FileUtils.getFileSize(2L << 30));

        // Only the last extension is replaced, and the output goes to a temp folder beside the
        // input, which is created when missing; a given name replaces the base name.
        File input = folder.newFile("clip.v2.mov");
        String out = FFmpegUtils.getOutputPath(input.getPath(), null);
        assertEquals(new File(folder.getRoot(), "temp/clip.v2.mp4").getPath(), out);
        assertTrue(new File(folder.getRoot(), "temp").isDirectory());
        assertTrue(FFmpegUtils.getOutputPath(input.getPath(), "named").endsWith("temp" + File.separator + "named.mp4"));
    }

    @Test(expected = IOException.class)
    public void outputPathNeedsAnExistingInput() throws IOException {
        // The input has to exist; a missing one throws IOException instead of returning a path.
        FFmpegUtils.getOutputPath(new File(folder.getRoot(), "missing.mp4").getPath(), null);
    }

    @Test
    public void noDeviceMeansNoConnection() {
        // No device process runs here, so connecting to this name fails, and later commands still
        // post their events, with false or null.
        CommandFactory factory = CommandFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());
        CommandResults results = new CommandResults(factory);
        assertEquals(false, results.await(4096, () -> factory.connect("POV_50z_001")));
        assertEquals(false, results.await(4104, factory::openDevice));
        assertNull(results.await(4099, factory::readCurrentList));
    }
}
