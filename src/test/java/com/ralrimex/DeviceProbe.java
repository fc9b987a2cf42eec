package com.ralrimex;

import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.VideoItem;
import com.belnetia.pov.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads what the device stand-in holds over a connection of its own, so a test sees what the
 * app told the device without sending commands through the app's SDK.
 */
public class DeviceProbe {

    private static byte[] ask(int code, boolean withLength, int length) {
        return ask(code, 0, 0, withLength, length);
    }

    private static byte[] ask(int code, int sub, int arg, boolean withLength, int length) {
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{5, 53, (byte) 164, (byte) code, (byte) sub, (byte) arg});
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            in.readFully(new byte[3]);
            byte[] reply = new byte[withLength ? in.readInt() : length];
            in.readFully(reply);
            return reply;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The current play list. */
    public static List<FileItem> currentList() {
        return Utils.parsePlayList(new String(ask(11, true, 0), StandardCharsets.UTF_8));
    }

    /** The play list at index. */
    public static List<FileItem> list(int index) {
        return Utils.parsePlayList(new String(ask(11, 1, index, true, 0), StandardCharsets.UTF_8));
    }

    /** The names of the play lists, in order. */
    public static List<String> listNames() {
        return Utils.parseFileListList(new String(ask(11, 2, 0, true, 0), StandardCharsets.UTF_8));
    }

    /** The stored videos. */
    public static List<VideoItem> videos() {
        return Utils.parseVideoList(new String(ask(11, 3, 0, true, 0), StandardCharsets.UTF_8));
    }

    /** The state block less its 3-byte header: SocketClient's offsets less 3. */
    public static byte[] state() {
        return ask(10, false, 63);
    }

    /** One byte of the state block, unsigned. */
    public static int state(int at) {
        return state()[at] & 0xff;
    }

    /** The shader values by command code less 32: horizontal offset (32) to bottom distance (45). */
    public static int[] shader() {
        ByteBuffer block = ByteBuffer.wrap(ask(46, false, 24));
        int[] values = new int[14];
        for (int i = 0; i < 4; i++) {
            values[i] = block.get(1 + i) & 0xff;
        }
        values[4] = block.getShort(5) & 0xffff;
        values[5] = block.get(7) & 0xff;
        for (int i = 0; i < 8; i++) {
            values[6 + i] = block.getShort(8 + 2 * i) & 0xffff;
        }
        return values;
    }
}
