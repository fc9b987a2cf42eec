/*
 * Stand-in for the POV fan device: a plain replacement for the outside hardware, not the device's
 * own software. It listens on 127.0.0.1 only and keeps in memory what the app's SDK
 * (com.belnetia.pov.socket.SocketClient and ssdp.SsdpClient) tells it:
 *   TCP 8000  command frames [count][53][164][code][payload], each answered [53][164][code] plus
 *             what the read of that code expects (state, lists, index or name, shader, Bluetooth);
 *             code 18 (Wi-Fi credentials) gets no answer. With a password set, the first bytes of
 *             a connection are the password, answered '1' or '0'.
 *   TCP 8002  files framed [count]([8-byte total][8-byte name length][name][content])...: a .txt
 *             file is a play list that replaces the list of that name, an .mp4 joins the videos and
 *             the current list, anything else is kept as an update file; each file is answered with
 *             the count byte.
 *   UDP 1900  an M-SEARCH for ssdp:belnetia_client is answered to its sender.
 * Run: java stubs/device/DeviceStandIn.java [--name POV_50z_001] [--password 12345678]
 * It prints "device stand-in ready" once all three ports are open.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceStandIn {
    static final InetAddress HOST = InetAddress.getLoopbackAddress();
    static final long CAPACITY = 4L << 30;

    String name = "POV_50z_001";
    String password = "";
    /** name -> {size, period} of each stored video, in order. */
    final Map<String, String[]> videos = new LinkedHashMap<>();
    /** list name -> lines "name,size,repeat,id" of each play list, in order. */
    final Map<String, List<String>> lists = new LinkedHashMap<>();
    final List<String> updateFiles = new ArrayList<>();
    final Map<Integer, Integer> values = new LinkedHashMap<>();
    final int[] shader = new int[14];
    int currentList;
    String bootTime = "00:00:00", shutDownTime = "00:00:00", bluetoothAddress = "", stationName = "", stationPassword = "";

    DeviceStandIn() {
        videos.put("demo1.mp4", new String[]{"2M", "00:10"});
        videos.put("demo2.mp4", new String[]{"3M", "00:15"});
        List<String> list = new ArrayList<>();
        list.add("demo1.mp4,2M,1,0");
        list.add("demo2.mp4,3M,1,1");
        lists.put("playlist.txt", list);
        set(3, 10); set(20, 5); set(54, 1); set(55, 0); set(6, 1);
    }

    public static void main(String[] args) throws IOException {
        DeviceStandIn device = new DeviceStandIn();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--name".equals(args[i])) device.name = args[i + 1];
            if ("--password".equals(args[i])) device.password = args[i + 1];
        }
        ServerSocket control = new ServerSocket();
        control.setReuseAddress(true);
        control.bind(new InetSocketAddress(HOST, 8000));
        ServerSocket files = new ServerSocket();
        files.setReuseAddress(true);
        files.bind(new InetSocketAddress(HOST, 8002));
        DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(HOST, 1900));
        start(() -> accept(control, device::serveControl));
        start(() -> accept(files, device::serveFiles));
        start(() -> device.answerSearches(ssdp));
        System.out.println("device stand-in ready");
    }

    interface Handler {
        void serve(Socket socket) throws IOException;
    }

    static void start(Runnable r) {
        new Thread(r).start();
    }

    static void accept(ServerSocket server, Handler handler) {
        while (true) {
            try {
                Socket socket = server.accept();
                start(() -> {
                    try (Socket s = socket) {
                        handler.serve(s);
                    } catch (IOException ignored) {
                        // the app closed or dropped the connection
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    int get(int code) {
        return values.getOrDefault(code, 0);
    }

    void set(int code, int value) {
        values.put(code, value);
    }

    // ---- UDP 1900 ----

    void answerSearches(DatagramSocket socket) {
        byte[] buf = new byte[1024];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String query = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                if (query.startsWith("M-SEARCH") && query.replace(" ", "").contains("ST:ssdp:belnetia_client")) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nLOCATION:" + HOST.getHostAddress() + "\r\nSERVER:" + name
                            + "\r\nST:ssdp:belnetia_client\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- TCP 8000 ----

    void serveControl(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        String pwd;
        synchronized (this) {
            pwd = password;
        }
        if (!pwd.isEmpty()) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            boolean ok = n > 0 && new String(buf, 0, n, StandardCharsets.UTF_8).equals(pwd);
            out.write(ok ? '1' : '0');
            out.flush();
            if (!ok) return;
        }
        DataInputStream data = new DataInputStream(in);
        while (true) {
            int count;
            try {
                count = data.readUnsignedByte();
            } catch (EOFException e) {
                return;
            }
            byte[] frame = new byte[count];
            data.readFully(frame);
            if (count < 3 || frame[0] != 53 || frame[1] != (byte) 164) continue;
            byte[] reply;
            synchronized (this) {
                reply = command(frame[2] & 0xff, ByteBuffer.wrap(frame, 3, count - 3).slice());
            }
            if (reply != null) {
                out.write(reply);
                out.flush();
            }
        }
    }

    /** Runs one command and returns the whole reply, or null for none. */
    byte[] command(int code, ByteBuffer p) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(53);
        reply.write(164);
        reply.write(code);
        int value = p.remaining() >= 2 ? ((p.get(0) & 0xff) << 8) | (p.get(1) & 0xff) : 0;
        int sub = p.remaining() >= 1 ? p.get(0) & 0xff : 0, arg = p.remaining() >= 2 ? p.get(1) & 0xff : 0;
        List<String> current = currentList();
        switch (code) {
            case 1: set(1, 1); break;
            case 2: set(1, 0); break;
            case 4:
                if (sub == 0 && arg < current.size()) current.remove(arg);
                if (sub == 1 && arg < videos.size()) {
                    String video = new ArrayList<>(videos.keySet()).get(arg);
                    videos.remove(video);
                    lists.values().forEach(l -> l.removeIf(line -> line.startsWith(video + ",")));
                }
                break;
            case 5:
                current.clear();
                if (sub == 1) {
                    videos.clear();
                    lists.values().forEach(List::clear);
                }
                break;
            case 6: set(6, 0); break;
            case 7: set(6, 1); break;
            case 8: set(8, value); set(6, 1); break;
            case 10: reply.write(state(), 3, 63); break;
            case 11: {
                StringBuilder text = new StringBuilder();
                if (sub == 0 || sub == 1) {
                    List<String> list = sub == 0 ? current : listAt(arg);
                    for (String line : list) text.append(line).append(",\r\n");
                } else if (sub == 2) {
                    text.append(String.join("\n", lists.keySet()));
                } else {
                    videos.forEach((n, v) -> text.append(n).append(';').append(v[0]).append(';').append(v[1]).append("\r\n"));
                }
                writeText(reply, text.toString(), 4);
                break;
            }
            case 12:
                if (sub == 0 || sub == 2) {
                    int index = sub == 0 ? get(8) : currentList;
                    reply.write(index >> 8);
                    reply.write(index);
                } else {
                    String n = sub == 1 ? (get(8) < current.size() ? current.get(get(8)).split(",")[0] : "")
                            : new ArrayList<>(lists.keySet()).get(currentList);
                    writeText(reply, n, 2);
                }
                break;
            case 13:
                bootTime = new String(bytes(p, 22, 8), StandardCharsets.UTF_8);
                shutDownTime = new String(bytes(p, 30, 8), StandardCharsets.UTF_8);
                set(13, 1);
                break;
            case 14: set(13, 0); break;
            case 18:
                stationName = new String(bytes(p, 2, sub), StandardCharsets.UTF_8);
                stationPassword = new String(bytes(p, 2 + sub, arg), StandardCharsets.UTF_8);
                set(24, 0);
                return null;
            case 24: set(24, 1); break;
            case 46: {
                byte[] block = new byte[27];
                for (int i = 0; i < 4; i++) block[4 + i] = (byte) shader[i];
                putShort(block, 8, shader[4]);
                block[10] = (byte) shader[5];
                for (int i = 0; i < 8; i++) putShort(block, 11 + 2 * i, shader[6 + i]);
                reply.write(block, 3, 24);
                break;
            }
            case 47:
                writeText(reply, "[{\"name\":\"Speaker\",\"address\":\"00:11:22:33:44:55\"},"
                        + "{\"name\":\"Headset\",\"address\":\"66:77:88:99:AA:BB\"}]", 4);
                break;
            case 48: bluetoothAddress = string(p); break;
            case 52:
                if (value < lists.size() && lists.size() > 1) {
                    lists.remove(new ArrayList<>(lists.keySet()).get(value));
                    currentList = 0;
                }
                break;
            case 53: if (value < lists.size()) currentList = value; break;
            case 65: password = string(p); break;
            case 66: password = ""; break;
            default:
                if (code >= 32 && code <= 45) {
                    shader[code - 32] = value;
                } else {
                    set(code, value);
                }
        }
        return reply.toByteArray();
    }

    List<String> currentList() {
        return listAt(currentList);
    }

    List<String> listAt(int index) {
        return index < lists.size() ? new ArrayList<>(lists.values()).get(index) : new ArrayList<>();
    }

    /** The state block after [53][164][10], at the offsets SocketClient.readDeviceState reads. */
    byte[] state() {
        byte[] b = new byte[66];
        b[0] = 53; b[1] = (byte) 164; b[2] = 10;
        b[3] = (byte) get(1);
        b[4] = 62;
        b[5] = (byte) get(3);
        putShort(b, 6, get(8));
        putShort(b, 8, get(13));
        long used = 0;
        for (String[] v : videos.values()) used += sizeInBytes(v[0]);
        ByteBuffer.wrap(b, 10, 8).putLong(CAPACITY - used);
        byte[] boot = bootTime.getBytes(StandardCharsets.UTF_8), off = shutDownTime.getBytes(StandardCharsets.UTF_8);
        b[18] = (byte) boot.length;
        b[19] = (byte) off.length;
        System.arraycopy(boot, 0, b, 20, boot.length);
        System.arraycopy(off, 0, b, 20 + boot.length, off.length);
        putShort(b, 36, get(17));
        b[38] = (byte) get(20);
        b[39] = (byte) get(21);
        b[40] = (byte) get(22);
        b[41] = (byte) get(23);
        b[42] = 1; b[43] = 2; b[44] = 1; b[45] = 5; b[46] = 1; b[47] = 0;
        b[48] = (byte) get(49);
        b[49] = (byte) get(54);
        b[50] = (byte) currentList;
        b[51] = (byte) get(55);
        b[52] = (byte) get(56);
        b[53] = (byte) get(57);
        b[54] = (byte) get(6);
        putShort(b, 55, resolution());
        b[57] = (byte) get(82);
        b[58] = 0;
        b[59] = (byte) get(67);
        b[60] = (byte) get(68);
        b[61] = 1;
        b[62] = 0;
        b[63] = 1;
        b[64] = 1;
        b[65] = 1;
        return b;
    }

    int resolution() {
        String[] parts = name.split("_");
        String model = parts.length > 1 ? parts[1].toLowerCase() : "";
        switch (model) {
            case "65s": case "65h": case "65x": case "60h": case "50x": return 720;
            case "100z": return 768;
            case "100s": case "100h": case "130": return 1024;
            default: return 512;
        }
    }

    static long sizeInBytes(String size) {
        long n = Long.parseLong(size.replaceAll("\\D", "").isEmpty() ? "0" : size.replaceAll("\\D", ""));
        switch (size.isEmpty() ? 'B' : size.charAt(size.length() - 1)) {
            case 'K': return n << 10;
            case 'M': return n << 20;
            case 'G': return n << 30;
            default: return n;
        }
    }

    static String sizeText(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return bytes / 1024 + "K";
        if (bytes < 1024L * 1024 * 1024) return bytes / 1024 / 1024 + "M";
        return bytes / 1024 / 1024 / 1024 + "G";
    }

    static void putShort(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
    }

    static byte[] bytes(ByteBuffer p, int at, int length) {
        byte[] b = new byte[Math.max(0, Math.min(length, p.limit() - at))];
        for (int i = 0; i < b.length; i++) b[i] = p.get(at + i);
        return b;
    }

    /** The text of a string command: [length][text]. */
    static String string(ByteBuffer p) {
        return new String(bytes(p, 1, p.get(0) & 0xff), StandardCharsets.UTF_8);
    }

    static void writeText(ByteArrayOutputStream reply, String text, int lengthBytes) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        for (int i = lengthBytes - 1; i >= 0; i--) reply.write(data.length >> (8 * i));
        reply.write(data, 0, data.length);
    }

    // ---- TCP 8002 ----

    void serveFiles(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            long total = in.readLong();
            int nameLength = (int) in.readLong();
            byte[] nameBytes = new byte[nameLength];
            in.readFully(nameBytes);
            byte[] content = new byte[(int) (total - 16 - nameLength)];
            in.readFully(content);
            synchronized (this) {
                store(new String(nameBytes, StandardCharsets.UTF_8), content);
            }
            try {
                out.write(count);
                out.flush();
            } catch (IOException ignored) {
                // an update file's sender closes without waiting for the answer
            }
        }
    }

    void store(String fileName, byte[] content) {
        if (fileName.endsWith(".txt")) {
            List<String> list = new ArrayList<>();
            for (String line : new String(content, StandardCharsets.UTF_8).split("\r\n")) {
                if (!line.isEmpty()) list.add(line.endsWith(",") ? line.substring(0, line.length() - 1) : line);
            }
            lists.put(fileName, list);
        } else if (fileName.endsWith(".mp4")) {
            String size = sizeText(content.length);
            videos.put(fileName, new String[]{size, duration(content)});
            int id = new ArrayList<>(videos.keySet()).indexOf(fileName);
            currentList().add(fileName + "," + size + ",1," + id);
        } else {
            updateFiles.add(fileName);
        }
    }

    /** Play time "mm:ss" from an mp4's mvhd box, or "00:00" where it has none. */
    static String duration(byte[] mp4) {
        for (int i = 4; i + 24 < mp4.length; i++) {
            if (mp4[i] == 'm' && mp4[i + 1] == 'v' && mp4[i + 2] == 'h' && mp4[i + 3] == 'd') {
                ByteBuffer box = ByteBuffer.wrap(mp4, i + 4, mp4.length - i - 4);
                boolean v1 = box.get() == 1;
                box.position(box.position() + 3 + (v1 ? 16 : 8));
                long scale = box.getInt() & 0xffffffffL;
                long length = v1 ? box.getLong() : box.getInt() & 0xffffffffL;
                long seconds = scale == 0 ? 0 : length / scale;
                return String.format("%02d:%02d", seconds / 60, seconds % 60);
            }
        }
        return "00:00";
    }
}
