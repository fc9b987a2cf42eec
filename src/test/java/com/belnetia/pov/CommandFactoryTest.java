/*
 * Drives the SDK end to end against a device process started fresh for each test. Every test
 * connects through the singleton CommandFactory, runs a command through CommandResults and checks
 * the data of the event code that command posts. The device starts with a two-entry current list,
 * demo1.mp4 then demo2.mp4, and changes made by one test are not seen by the next. Services are
 * run with Robolectric's handleIntent, and their results are still read as factory events.
 */
package com.belnetia.pov;

import android.content.Intent;

import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.ShaderConfig;
import com.belnetia.pov.model.SsdpDevice;
import com.belnetia.pov.model.VideoItem;
import com.belnetia.pov.service.TransCodeService;
import com.belnetia.pov.service.UploadService;
import com.belnetia.pov.socket.SocketClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as the app drives it: CommandFactory.init(context), addCommandCallBack, then commands,
 * against the device stand-in on 127.0.0.1 (pov.host).
 */
@RunWith(RobolectricTestRunner.class)
public class CommandFactoryTest {
    /**
     * A new device process per test, started with this name so that connect and search below find
     * it by name; its initial state is why every test can count on two list entries.
     */
    @Rule
    public StandIn device = StandIn.device("--name", "POV_65s_001");

    private CommandFactory factory;
    private CommandResults results;

    @Before
    public void connect() {
        // The factory is a singleton and keeps state across tests; init with the application
        // context has to come before any command.
        factory = CommandFactory.getInstance();
        factory.init(RuntimeEnvironment.getApplication());
        // Each test registers one more callback; earlier ones stay registered but record into
        // their own CommandResults.
        results = new CommandResults(factory);
        // Connecting by name has to post true under event 4096 before any test body runs.
        assertEquals(true, results.await(4096, () -> factory.connect("POV_65s_001")));
        assertTrue(factory.isConnect());
    }

    @SuppressWarnings("unchecked")
    private List<FileItem> currentList() {
        // The data of this event is the parsed current list, so the unchecked cast holds for this
        // code.
        return (List<FileItem>) results.await(4099, factory::readCurrentList);
    }

    /**
     * The current list once it has size items: the device takes a play-list file on its file
     * port, which the SDK does not wait for, so a read right after the update may come first.
     */
    private List<FileItem> currentList(int size) throws InterruptedException {
        List<FileItem> list = currentList();
        // Up to 50 reads 20 ms apart, about one second. The last read is returned even when the
        // size never matches, so the caller's size assertion reports the real count.
        for (int i = 0; i < 50 && list.size() != size; i++) {
            Thread.sleep(20);
            list = currentList();
        }
        return list;
    }

    @Test
    public void connectsByAddressOnlyWithThePassword() {
        // Sets a password first. The address overload then posts false for a wrong password and
        // leaves the factory disconnected, and posts true for the right one.
        assertEquals(true, results.await(4180, () -> factory.modifyConnectPwd("12345678")));
        assertEquals(false, results.await(4097, () -> factory.connect("127.0.0.1", "87654321", "POV_65s_001")));
        assertFalse(factory.isConnect());
        assertEquals(true, results.await(4097, () -> factory.connect("127.0.0.1", "12345678", "POV_65s_001")));
        // After reconnecting, the device still holds its initial two entries.
        assertEquals(2, currentList().size());
    }

    @Test
    public void readsTheCurrentList() {
        List<FileItem> list = currentList();
        assertEquals(2, list.size());
        assertEquals("demo1.mp4", list.get(0).getFileName());
        assertEquals("2M", list.get(0).getFileSize());
        assertEquals("1", list.get(0).getRepeatCount());
        // Ids follow the device's initial list, so the second entry carries id 1.
        assertEquals(1, list.get(1).getId());
    }

    @Test
    public void updatedListReadsBack() throws InterruptedException {
        List<FileItem> list = new ArrayList<>();
        list.add(new FileItem("demo2.mp4", "3M", "4", 1));
        assertEquals(true, results.await(65811, () -> factory.updatePlayList("playlist.txt", list)));
        // Waits for one entry, because the device may still be taking the list file when the first
        // read returns.
        List<FileItem> read = currentList(1);
        assertEquals(1, read.size());
        assertEquals("demo2.mp4", read.get(0).getFileName());
        assertEquals("4", read.get(0).getRepeatCount());
    }

    @Test
    public void longListArrivesWhole() throws InterruptedException {
        List<FileItem> list = new ArrayList<>();
        // Sixty entries with long names; the check is that the 60th entry reads back at index 59.
        for (int i = 0; i < 60; i++) {
            list.add(new FileItem("video_number_" + i + ".mp4", "12M", "2", i));
        }
        assertEquals(true, results.await(65811, () -> factory.updatePlayList(list)));
        List<FileItem> read = currentList(60);
        assertEquals(60, read.size());
        assertEquals("video_number_59.mp4", read.get(59).getFileName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadJoinsVideosAndCurrentList() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 3000-byte file: 3000 / 1024 truncates to 2, hence the size 2K below.
            out.write(new byte[3000]);
        }
        Intent intent = new Intent().putExtra("path", file.getPath());
        // The service runs from the intent's path extra. Its result event 4134 is then awaited
        // with no command to run, for up to five seconds.
        Robolectric.buildIntentService(UploadService.class, intent).handleIntent();
        List<FileItem> uploaded = (List<FileItem>) results.await(4134, 5000);
        assertEquals("clip.mp4", uploaded.get(0).getFileName());
        assertEquals("2K", uploaded.get(0).getFileSize());
        // The upload removes the local file once it has been handled.
        assertFalse(file.exists());
        // The upload is appended, so after the two initial entries it sits at index 2 in both the
        // current list and the video list.
        assertEquals("clip.mp4", currentList().get(2).getFileName());
        List<VideoItem> videos = (List<VideoItem>) results.await(4102, factory::readVideoList);
        assertEquals("clip.mp4", videos.get(2).getFileName());
    }

    @Test
    public void updateSendsEveryFile() throws IOException {
        // Talks to the device through SocketClient directly, without the factory; the test passes
        // when sendUpdateFile reports success for both paths.
        SocketClient client = new SocketClient();
        assertTrue(client.connect("127.0.0.1", ""));
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update" + i + ".bin");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[3000]);
            }
            paths[i] = file.getPath();
        }
        assertTrue(client.sendUpdateFile(paths));
    }

    @Test
    public void missingUploadFails() {
        // A path with no file behind it makes the upload service post its failure event, whose
        // message contains "not exists".
        Intent intent = new Intent().putExtra("path", "/nowhere/clip.mp4");
        Robolectric.buildIntentService(UploadService.class, intent).handleIntent();
        assertTrue(((String) results.await(4135, 5000)).contains("not exists"));
    }

    @Test
    public void transcodeEndsInItsFailureEvent() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "film.mp4");
        // An empty file cannot be transcoded, so the service posts its failure event; the wait
        // here is ten seconds, twice that of the upload tests.
        file.createNewFile();
        Intent intent = new Intent().putExtra("path", file.getPath());
        Robolectric.buildIntentService(TransCodeService.class, intent).handleIntent();
        assertTrue(((String) results.await(4145, 10000)).startsWith("Trans code failed"));
        // No other service was started after the failure, so no upload follows a failed transcode.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void removesAndClears() {
        // Removing index 0 drops demo1.mp4 and leaves demo2.mp4; clearList then empties the list.
        assertEquals(true, results.await(4120, () -> factory.removeVideo(0)));
        List<FileItem> list = currentList();
        assertEquals(1, list.size());
        assertEquals("demo2.mp4", list.get(0).getFileName());
        assertEquals(true, results.await(4130, factory::clearList));
        assertTrue(currentList().isEmpty());
    }

    @Test
    public void stateAndShaderCarryWhatWasSet() {
        // sent back to back: each command keeps its own values
        assertEquals(true, results.await(4119, () -> {
            // Only the first event 4119 is awaited; the readStatus below shows that both values
            // arrived.
            factory.setLight(42);
            factory.setAngle(180);
        }));
        assertEquals(true, results.await(4132, () -> factory.openTiming("08:00:00", "22:30:00")));
        assertEquals(true, results.await(4103, () -> factory.player(1)));
        // The status reflects every earlier command: brightness, angle, both timing values and
        // play position 1.
        DeviceState state = (DeviceState) results.await(65554, factory::readStatus);
        assertEquals(42, state.getBrightness());
        assertEquals(180, state.getAngle());
        assertEquals("08:00:00", state.getBootTime());
        assertEquals("22:30:00", state.getShutDownTime());
        assertEquals(1, state.getPlayPosition());
        // Resolution 720 and multi-list support are set by no command here; 720 agrees with the
        // 65s model rule in RulesTest.
        assertEquals(720, state.getResolution());
        assertTrue(state.isSupportMultipleList());
        // Play position 1 is the second entry, demo2.mp4.
        assertEquals("demo2.mp4", results.await(4153, factory::readCurrentName));

        assertEquals(true, results.await(4196, () -> factory.setTopAngle(300)));
        assertEquals(true, results.await(4184, () -> factory.setShaderMode(2)));
        // The shader settings read back through their own event code, separate from the status.
        ShaderConfig config = (ShaderConfig) results.await(4208, factory::readShaderConfig);
        assertEquals(300, config.getTopAngle());
        assertEquals(2, config.getShaderMode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchFindsTheStandIn() {
        // Search finds the one device process, with the name it was started with and the loopback
        // address.
        List<SsdpDevice> found = (List<SsdpDevice>) results.await(4098, factory::search);
        assertEquals(1, found.size());
        assertEquals("POV_65s_001", found.get(0).getName());
        assertEquals("127.0.0.1", found.get(0).getIp());
    }

    @Test
    public void lostDeviceEndsTheConnection() {
        // Stops the device mid-test; the rule's after still runs again when the test ends.
        device.after();
        // With the device gone, a status read posts null, a command posts false, and the factory
        // reports itself disconnected.
        assertNull(results.await(65554, factory::readStatus));
        assertEquals(false, results.await(65552, factory::pause));
        assertFalse(factory.isConnect());
    }
}
