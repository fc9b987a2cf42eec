package com.ralrimex;

import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.util.Utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Reads what the device stand-in holds over a connection of its own, so a test sees what the
 * app told the device without sending commands through the app's SDK.
 */
public class DeviceProbe {

    private static byte[] ask(int code, boolean withLength, int length) {
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{5, 53, (byte) 164, (byte) code, 0, 0});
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

    /** The state block less its 3-byte header: SocketClient's offsets less 3. */
    public static byte[] state() {
        return ask(10, false, 63);
    }
}
