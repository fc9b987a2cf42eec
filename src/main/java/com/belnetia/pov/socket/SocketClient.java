/*
 * Controls a remote device over TCP through two sockets: a control socket on INSTRUCTION_PORT for
 * short command and reply exchanges, and a file socket for uploads and playlist writes. connect
 * must run first to record the address and password, because each command method reconnects lazily
 * with them whenever isConnect is false. On an IOException a command calls close, which drops the
 * control socket and posts DISCONNECT on RxBus. Most replies begin with a 3-byte status checked by
 * Utils.checkSuccess, and some then carry a length prefix and a UTF-8 JSON body read in full by
 * readPayload. File methods open the file socket through connectFileSocket, frame each item with
 * length headers, and always close the file socket when they finish.
 */
package com.belnetia.pov.socket;

import android.text.TextUtils;

import com.belnetia.pov.Constant;
import com.belnetia.pov.PovException;
import com.belnetia.pov.model.BtInfo;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.ShaderConfig;
import com.belnetia.pov.util.FileUtils;
import com.ralrimex.util.GsonUtil;
import com.belnetia.pov.util.RxBus;
import com.belnetia.pov.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class SocketClient {

    /**
     * Control socket; it is null before connect, after a failed attempt and after close.
     */
    private Socket mCmdSocket;

    /**
     * File socket shared by the upload methods; it is opened on demand and set back to null by
     * closeFileSocket.
     */
    private Socket mFileSocket;

    /**
     * Address of the last control connection whose TCP connect succeeded; the file socket connects
     * to this address.
     */
    private String mIpAddress;

    /**
     * True only after a TCP connect whose password was accepted, or where no password was set;
     * close clears it.
     */
    private boolean isConnect;

    /**
     * Retry counter for connect; it is reset to zero once the outermost connect call returns.
     */
    private int count = 0;

    /**
     * Address used by lazy reconnects; it keeps this default until connect is first called.
     */
    private String ip = "192.168.2.1";

    /**
     * Password sent on both sockets after connecting; null or empty skips the one-byte handshake.
     */
    private String passWord;

    /**
     * When true, connect retries on an IOException until mRepeat attempts have been made.
     */
    public boolean isLooping = false;

    /**
     * Total connect attempts when looping is on, counting the first one.
     */
    public int mRepeat = 3;

    public String getIp() {
        return mIpAddress;
    }

    public void setIp(String ipAddress) {
        mIpAddress = ipAddress;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * @param ip address of the device
     */

    public boolean connect(String ip, String pwd) {
        // The system property pov.host, when set, replaces every device address.
        ip = System.getProperty("pov.host", ip);
        this.ip = ip;
        passWord = pwd;
        try {
            // Drops any previous control socket first. close() always posts DISCONNECT, so each
            // connect attempt posts it at least once.
            close();
            mCmdSocket = new Socket();
            InetSocketAddress sa = new InetSocketAddress(ip, Constant.INSTRUCTION_PORT);
            mCmdSocket.setKeepAlive(true);
            mCmdSocket.setSoTimeout(5000);
            mCmdSocket.connect(sa, 5000);
            // With no password the connection counts as made as soon as TCP connects; with one it
            // stays false until the device answers.
            isConnect = TextUtils.isEmpty(pwd);
            setIp(ip);
            if (!TextUtils.isEmpty(pwd)) {
                DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
                dos.write(pwd.getBytes());
                dos.flush();
                byte[] buffer = new byte[1];
                // A single byte is read back and only the character '1' is taken as acceptance;
                // end of stream leaves the byte at 0, which counts as a refusal. A refused socket
                // stays open, but the next connect closes it first.
                mCmdSocket.getInputStream().read(buffer);
                isConnect = buffer[0] == '1';
            }
        } catch (IOException e) {
            mCmdSocket = null;
            // Connect and read timeouts raise IOException and land here. With mRepeat 3, the first
            // failure makes count 1 and recurses, the second makes it 2 and recurses again, and
            // the third makes it 3 and falls through, so there are three attempts in all.
            if (isLooping) {
                if (++count < mRepeat) {
                    return connect(ip, pwd);
                }
            }
            // Only the last failing attempt reaches this point, so the flag and the event reflect
            // the final outcome.
            isConnect = false;
            RxBus.getInstance().post(new Event<>(Constant.DISCONNECT, null));
        } finally {
            // Each nested call's finally resets the counter on the way out, so the next connect
            // call starts again from zero.
            count = 0;
        }
        return isConnect;
    }

    /**
     * Set connection listening
     * If the connection is not available, enter "Not connected"
     */
    private void setConnectListener() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isConnect) {
                    try {
                        mCmdSocket.sendUrgentData(0xFF);
                        isConnect = true;
                        Thread.sleep(5 * 1000);
                    } catch (Exception ex) {
                        close();
                    }
                }
            }
        }).start();
    }

    /**
     * Connect file sending file socket
     */
    public boolean connectFileSocket() {
        try {
            // An existing socket that is still open is reused without reconnecting.
            if (mFileSocket == null || mFileSocket.isClosed()) {
                mFileSocket = new Socket();
                InetSocketAddress sa = new InetSocketAddress(getIp(), Constant.FILE_PORT);
                mFileSocket.setSoTimeout(5000);
                mFileSocket.connect(sa, 5000);
            }
        }  catch (IOException e) {
            // If the plain file port fails, the multiple-list port is tried instead, which also
            // performs the password handshake.
            return connectMultipleListSocket();
        }
        return mFileSocket.isConnected();
    }

    /**
     * Connect the file sending socket on the multiple list port
     */
    private boolean connectMultipleListSocket() {
        try {
            mFileSocket = null;
            // Every call builds a fresh socket here, replacing any socket left from a failed
            // attempt on the plain port.
            mFileSocket = new Socket();
            InetSocketAddress sa = new InetSocketAddress(getIp(), Constant.FILE_PORT_MULTIPLE);
            mFileSocket.setKeepAlive(true);
            mFileSocket.setSoTimeout(5000);
            mFileSocket.connect(sa, 5000);
            if (TextUtils.isEmpty(passWord)) {
                return mFileSocket.isConnected();
            } else {
                DataOutputStream dos = new DataOutputStream(mFileSocket.getOutputStream());
                dos.write(passWord.getBytes());
                dos.flush();
                byte[] buffer = new byte[1];
                mFileSocket.getInputStream().read(buffer);
                // Same handshake as on the control socket: a single '1' byte means the password
                // was accepted.
                return buffer[0] == '1';
            }
        } catch (IOException e) {
            // On failure the socket reference is cleared so that connectFileSocket creates a new
            // one next time.
            e.printStackTrace();
            mFileSocket = null;
            return false;
        }
    }

    /**
     * Close the control socket connection
     */
    public void close() {
        try {
            // Any open socket is shut down, also one whose password was refused; the socket is
            // always dropped, the flag cleared and DISCONNECT posted, even when nothing was open.
            if (null != mCmdSocket) {
                mCmdSocket.shutdownInput();
                mCmdSocket.shutdownOutput();
                mCmdSocket.close();
            }
        } catch (IOException ex) {
        } finally {
            mCmdSocket = null;
            isConnect = false;
            RxBus.getInstance().post(new Event<>(Constant.DISCONNECT, null));
        }
    }

    /**
     * Close the file socket connection
     */
    public void closeFileSocket() {
        try {
            // A socket that never connected is not shut down, only dropped by the finally block.
            // Unlike close, no event is posted.
            if (null != mFileSocket && mFileSocket.isConnected()) {
                mFileSocket.shutdownInput();
                mFileSocket.shutdownOutput();
                mFileSocket.close();
            }
        } catch (IOException ex) {
        } finally {
            mFileSocket = null;
        }
    }

    public boolean sendControl(byte cmd, int value) {
        try {
            // If disconnected, this reconnects once with the stored address and password and gives
            // up if that fails. The command methods below share this guard, the write and flush,
            // and the close-on-IOException handling.
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(cmd, value));
            dos.flush();
            byte[] buffer = new byte[3];
            // The reply is a 3-byte status; this overload checks it against cmd. A single read may
            // return fewer than 3 bytes, leaving the remainder zero.
            mCmdSocket.getInputStream().read(buffer);
            return Utils.checkSuccess(buffer, cmd);
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public boolean sendControl(byte type, byte cmd, int value) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, cmd, value));
            dos.flush();
            byte[] buffer = new byte[3];
            mCmdSocket.getInputStream().read(buffer);
            // This overload checks the status against type rather than cmd.
            return Utils.checkSuccess(buffer, type);
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public int readCurrentIndex(byte type, byte cmd) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return -1;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, cmd, 0));
            dos.flush();
            byte[] buffer = new byte[5];
            mCmdSocket.getInputStream().read(buffer);
            // Bytes 0 to 2 are the status and bytes 3 and 4 hold the index; -1 means either
            // failure or no connection.
            return Utils.checkSuccess(buffer, type) ? (int) Utils.byteToLong(new byte[]{buffer[3], buffer[4]}) : -1;
        } catch (IOException ex) {
            close();
            return -1;
        }
    }

    public String readCurrentName(byte type, byte cmd) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return "";
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, cmd, 0));
            dos.flush();
            byte[] buffer = new byte[3];
            InputStream is = mCmdSocket.getInputStream();
            is.read(buffer);
            if (Utils.checkSuccess(buffer, type)) {
                byte[] buffer_2 = new byte[2];
                is.read(buffer_2);
                // Names use a 2-byte length prefix, while the list replies below use a 4-byte one.
                int length = (int) Utils.byteToLong(new byte[]{buffer_2[0], buffer_2[1]});
                // readPayload loops until length bytes arrive, so a name split across several TCP
                // reads is still read whole.
                buffer_2 = readPayload(is, length);
                return new String(buffer_2, "UTF-8");
            } else {
                return "";
            }
        } catch (IOException ex) {
            close();
            return "";
        }
    }

    public boolean sendWifi(byte type, String ssid, String pwd) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getWifiCommand(type, ssid, pwd));
            dos.flush();
            // No reply is read, so true means only that the bytes were written and flushed.
            return true;
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public boolean sendTiming(byte type, String on, String off) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getTimingCommand(type, on, off));
            dos.flush();
            byte[] buffer = new byte[3];
            mCmdSocket.getInputStream().read(buffer);
            return Utils.checkSuccess(buffer, type);
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public boolean proofreadingTime(byte type) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getTimeCommand(type));
            dos.flush();
            byte[] buffer = new byte[3];
            mCmdSocket.getInputStream().read(buffer);
            return Utils.checkSuccess(buffer, type);
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    public List readPlayList(byte type, byte cmd, int value) {
        try {
            String json = "";
            if (!isConnect && !connect(ip, passWord)) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, cmd, value));
            dos.flush();
            byte[] buffer = new byte[3];
            InputStream is = mCmdSocket.getInputStream();
            is.read(buffer);
            // When the status check fails, json stays empty but is still handed to the parser
            // below.
            if (Utils.checkSuccess(buffer, type)) {
                byte[] buffer_4 = new byte[4];
                is.read(buffer_4);
                int length = Utils.byteArrayToInt(buffer_4);
                buffer_4 = readPayload(is, length);
                json = new String(buffer_4, "UTF-8");
            }
            // The cmd value selects the parser: VIDEO_LIST replies go to parseVideoList and all
            // others to parsePlayList.
            if(cmd == Constant.VIDEO_LIST)
                return Utils.parseVideoList(json);
            return Utils.parsePlayList(json);
        } catch (Exception ex) {
            close();
            return null;
        }
    }

    public List<String> readFileList(byte type, byte cmd) {
        try {
            String json = "";
            if (!isConnect && !connect(ip, passWord)) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, cmd, 0));
            dos.flush();
            byte[] buffer = new byte[3];
            InputStream is = mCmdSocket.getInputStream();
            is.read(buffer);
            if (Utils.checkSuccess(buffer, type)) {
                byte[] buffer_4 = new byte[4];
                is.read(buffer_4);
                int length = Utils.byteArrayToInt(buffer_4);
                buffer_4 = readPayload(is, length);
                json = new String(buffer_4, "UTF-8");
            }
            // The reply is framed the same way as readPlayList, but only IOException triggers the
            // close here.
            return Utils.parseFileListList(json);
        } catch (IOException ex) {
            close();
            return null;
        }
    }

    public List<BtInfo> readBluetoothList(byte type, int count) {
        try {
            String json = "";
            if (!isConnect && !connect(ip, passWord)) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            // The count parameter hides the retry-counter field, which this method leaves
            // untouched.
            dos.write(Utils.getCommand(type, count));
            dos.flush();
            byte[] buffer = new byte[3];
            InputStream is = mCmdSocket.getInputStream();
            is.read(buffer);
            if (Utils.checkSuccess(buffer, type)) {
                byte[] buffer_4 = new byte[4];
                is.read(buffer_4);
                int length = Utils.byteArrayToInt(buffer_4);
                buffer_4 = readPayload(is, length);
                json = new String(buffer_4, "UTF-8");
            }
            return GsonUtil.jsonToList(json, BtInfo.class);
        } catch (IOException ex) {
            close();
            return null;
        }
    }

    public DeviceState readDeviceState(byte type, int value) {
        DeviceState state = null;
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, value));
            dos.flush();
            byte[] buffer = new byte[1024];
            // The whole status block is taken from a single read of up to 1024 bytes; the fixed
            // offsets below assume it arrived in one piece.
            mCmdSocket.getInputStream().read(buffer);
            if (Utils.checkSuccess(buffer, type)) {
                state = new DeviceState();
                // Byte 4 gives the length of the extended section and gates the later optional
                // fields: for example, a value of 16 enables motor speed but gives remote control
                // -1 and resolution 512.
                state.setSupportCloud(buffer[4] > 6);
                // A value of -1, that is 0xFF, at byte 50 means multiple lists are not supported.
                state.setSupportMultipleList(buffer[50] != -1);
                state.setIsRun(buffer[3]);
                state.setAddByteLength(buffer[4]);
                state.setBrightness(buffer[5]);
                // Two unsigned bytes combined high byte first; for example 0x01 and 0x02 give 258.
                state.setPlayPosition(((buffer[6] & 0xFF) << 8) + (buffer[7] & 0xFF));
                state.setOpenTimer(((buffer[8] & 0xFF) << 8) + (buffer[9] & 0xFF));
                byte[] temp = new byte[8];
                System.arraycopy(buffer, 10, temp, 0, 8);
                // Bytes 10 to 17 hold the remaining space.
                state.setResidualSpace(Utils.byteToLong(temp));
                // Bytes 18 and 19 give the lengths of the boot and shutdown time strings, which
                // are packed back to back from byte 20. For example, lengths 5 and 5 put them at
                // bytes 20 to 24 and 25 to 29, decoded with the platform charset.
                System.arraycopy(buffer, 20, temp, 0, buffer[18]);
                state.setBootTime(new String(temp, 0, buffer[18]));
                System.arraycopy(buffer, 20 + buffer[18], temp, 0, buffer[19]);
                state.setShutDownTime(new String(temp, 0, buffer[19]));
                state.setAngle(((buffer[36] & 0xFF) << 8) + (buffer[37] & 0xFF));
                state.setVolume(buffer[38]);
                state.setBreath(buffer[39]);
                state.setBluetooth(buffer[40]);
                state.setStartMotor(buffer[41]);
                // Versions are major and minor as signed bytes joined by a dot, so 2 and 10 give
                // "2.10".
                state.setBasicVersion(buffer[42] + "." + buffer[43]);
                state.setCoreVersion(buffer[44] + "." + buffer[45]);
                state.setFpgaVersion(buffer[46] + "." + buffer[47]);
                state.setServerType(buffer[48]);
                state.setSwitchInterval(buffer[49]);
                state.setUseListIndex(buffer[50]);
                // Older devices report a shorter extension length, so these fields fall back to -1
                // or to fixed defaults such as 1 and 512.
                state.setMotorSpeed(buffer[4] > 15 ? buffer[51] : -1);
                state.setRemoteControlSwitch(buffer[4] > 16 ? buffer[52] : -1);
                state.setMotorEmergencyStop(buffer[4] > 17 ? buffer[53] : -1);
                state.setPlayStatus(buffer[4] > 18 ? buffer[54] : 1);
                state.setResolution(buffer[4] > 19 ? (((buffer[55] & 0xFF) << 8) + (buffer[56] & 0xFF)) : 512);
                state.setMainMode(buffer[4] > 21 ? buffer[57] : 1);
                // Bytes 58 to 65 are read whatever the value of byte 4.
                state.setAdvertisingSwitch(buffer[58]);
                state.setHotspotSwitch(buffer[59]);
                state.setG4Switch(buffer[60]);
                state.setSupportDeskTop(buffer[61] == 1);
                state.setFunction(buffer[62]);
                state.setSupportProofreadingTime(buffer[63] == 1);
                state.setSupportMasterSlave(buffer[64] == 1);
                state.setSupportPureBlack(buffer[65] == 1
                );
            }
        } catch (IOException ex) {
            close();
        }
        return state;
    }

    public ShaderConfig readShaderConfig(byte type, int value) {
        ShaderConfig config = null;
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return null;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getCommand(type, value));
            dos.flush();
            byte[] buffer = new byte[1024];
            mCmdSocket.getInputStream().read(buffer);
            if (Utils.checkSuccess(buffer, type)) {
                config = new ShaderConfig();
                // Single-byte fields are masked to 0 to 255 so that values above 127 do not turn
                // negative.
                config.setHorizontalOffset(buffer[4] & 0xff);
                config.setVerticalOffset(buffer[5] & 0xff);
                config.setShaderMode(buffer[6] & 0xff);
                config.setWhiteBackground(buffer[7] & 0xff);
                // From byte 8 onward, values are 2-byte pairs: inner, then blur at byte 10, then
                // an angle and a distance each for right, top, left and bottom, ending at byte 26.
                config.setInner((int) Utils.byteToLong(new byte[]{buffer[8], buffer[9]}));
                config.setBlur(buffer[10] & 0xff);
                config.setRightAngle((int) Utils.byteToLong(new byte[]{buffer[11], buffer[12]}));
                config.setRightDistance((int) Utils.byteToLong(new byte[]{buffer[13], buffer[14]}));
                config.setTopAngle((int) Utils.byteToLong(new byte[]{buffer[15], buffer[16]}));
                config.setTopDistance((int) Utils.byteToLong(new byte[]{buffer[17], buffer[18]}));
                config.setLeftAngle((int) Utils.byteToLong(new byte[]{buffer[19], buffer[20]}));
                config.setLeftDistance((int) Utils.byteToLong(new byte[]{buffer[21], buffer[22]}));
                config.setBottomAngle((int) Utils.byteToLong(new byte[]{buffer[23], buffer[24]}));
                config.setBottomDistance((int) Utils.byteToLong(new byte[]{buffer[25], buffer[26]}));
            }
        } catch (IOException ex) {
            close();
        }
        return config;
    }

    private static byte[] readPayload(InputStream is, int length) throws IOException {
        // A negative length becomes an IOException, so callers close the control socket as they
        // would for any I/O failure.
        if (length < 0) {
            throw new IOException("Invalid payload length: " + length);
        }
        // The initial capacity is capped at 1024, so a large declared length does not allocate up
        // front; a length of 0 returns an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] chunk = new byte[1024];
        int remaining = length;
        while (remaining > 0) {
            // Each read is capped at what is still owed. For 2500 bytes the requests are at most
            // 1024, 1024 and then 452, and short reads simply loop again.
            int r = is.read(chunk, 0, Math.min(remaining, chunk.length));
            if (r < 0) {
                throw new EOFException("Connection closed before payload was complete");
            }
            out.write(chunk, 0, r);
            remaining -= r;
        }
        return out.toByteArray();
    }

    public boolean sendString(byte type, String value) {
        try {
            if (!isConnect && !connect(ip, passWord)) {
                return false;
            }
            DataOutputStream dos = new DataOutputStream(mCmdSocket.getOutputStream());
            dos.write(Utils.getStringCommand(type, value));
            dos.flush();
            byte[] buffer = new byte[3];
            mCmdSocket.getInputStream().read(buffer);
            return Utils.checkSuccess(buffer, type);
        } catch (IOException ex) {
            close();
            return false;
        }
    }

    /**
     * Unlike the other file methods, this one throws on failure and waits for a per-file
     * acknowledgement from the device.
     */
    public List<FileItem> uploadVideo(String... filePath) throws IOException, PovException {
        List<FileItem> items = new ArrayList<>();
        try {
            if (!connectFileSocket()) {
                throw new PovException("Can't connect to file socket");
            }
            OutputStream os = mFileSocket.getOutputStream();
            InputStream inputStream = mFileSocket.getInputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // The first byte sent is the number of files, cast to a byte.
            dos.write((byte) filePath.length);
            for (String path : filePath) {
                File file = new File(path);
                if (!file.exists()) {
                    throw new PovException("Upload file not exists");
                }
                FileInputStream fis = new FileInputStream(file);
                byte[] nameArr = file.getName().getBytes("UTF8");
                byte[] header = new byte[16 + nameArr.length];
                // Header bytes 0 to 7 hold the total of the header and the file, and bytes 8 to 15
                // hold the name length, followed by the UTF-8 name. For a 5-byte name and a
                // 1000-byte file, the header is 21 bytes and the total is 1021.
                System.arraycopy(Utils.longToByte(16 + nameArr.length + file.length()), 0, header, 0, 8);
                System.arraycopy(Utils.longToByte(nameArr.length), 0, header, 8, 8);
                System.arraycopy(nameArr, 0, header, 16, nameArr.length);
                dos.write(header);
                byte[] buffer = new byte[1024];
                int rn;
                long st = 0;
                while ((rn = fis.read(buffer, 0, 1024)) > 0) {
                    dos.write(buffer, 0, rn);
                    st += rn;
                    // UPLOAD_PROGRESS carries the percent sent for the current file, 0 to 100. An
                    // empty file posts nothing.
                    RxBus.getInstance().post(new Event<>(Constant.UPLOAD_PROGRESS,
                            (int) (st * 1.0 / file.length() * 100)));
                }
                dos.flush();
                fis.close();
                byte[] ret = new byte[1];
                // After each file the device replies with one byte, which must equal the file
                // count sent at the start, otherwise the upload is reported as failed.
                inputStream.read(ret);
                if (ret[0] == (byte) filePath.length) {
                    items.add(new FileItem(file.getName(),
                            FileUtils.getFileSize(file.length()), "1", -1));
                } else {
                    throw new PovException("File write failed:" + path);
                }
            }
        } finally {
            // The file socket is closed on every path, so each upload opens a new connection.
            closeFileSocket();
        }
        return items;
    }

    /**
     * Same framing and progress events as uploadVideo, but no acknowledgement is read; any
     * exception, including a missing file, turns into false.
     */
    public boolean sendUpdateFile(String... filePath) {
        try {
            if (!connectFileSocket()) {
                throw new PovException("Can't connect to file socket");
            }
            OutputStream os = mFileSocket.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            dos.write((byte) filePath.length);
            for (String path : filePath) {
                File file = new File(path);
                if (!file.exists()) {
                    throw new PovException("Upload file not exists");
                }
                FileInputStream fis = new FileInputStream(file);
                byte[] nameArr = file.getName().getBytes("UTF8");
                byte[] header = new byte[16 + nameArr.length];
                System.arraycopy(Utils.longToByte(16 + nameArr.length + file.length()), 0, header, 0, 8);
                System.arraycopy(Utils.longToByte(nameArr.length), 0, header, 8, 8);
                System.arraycopy(nameArr, 0, header, 16, nameArr.length);
                dos.write(header);
                byte[] buffer = new byte[1024];
                int rn;
                long st = 0;
                while ((rn = fis.read(buffer, 0, 1024)) > 0) {
                    dos.write(buffer, 0, rn);
                    st += rn;
                    RxBus.getInstance().post(new Event<>(Constant.UPLOAD_PROGRESS,
                            (int) (st * 1.0 / file.length() * 100)));
                }
                dos.flush();
                fis.close();
            }
            // Closing the stream also closes the socket; the later closeFileSocket call only
            // clears the reference.
            dos.close();
        } catch (Exception e) {
            return false;
        } finally {
            closeFileSocket();
        }
        return true;
    }

    public boolean updatePlayList(String favorName, List<FileItem> items) {
        try {
            if (!connectFileSocket()) {
                throw new PovException("Can't connect to file socket");
            }
            // A null or empty list name is replaced with DEFAULT_LIST_NAME.
            String name = TextUtils.isEmpty(favorName) ? Constant.DEFAULT_LIST_NAME : favorName;
            DataOutputStream dos = new DataOutputStream(mFileSocket.getOutputStream());
            byte[] data = Utils.listToString(items).getBytes("UTF8");
            byte[] nameArr = name.getBytes("UTF8");
            // A leading marker byte 1 comes first, then two 8-byte fields like the upload header,
            // then the name. For a 3-byte name and a 100-byte body, the header is 20 bytes and the
            // total field is 119, which excludes the marker.
            byte[] header = new byte[17 + nameArr.length];
            long all = 16 + nameArr.length + data.length;
            header[0] = 1;
            System.arraycopy(Utils.longToByte(all), 0, header, 1, 8);
            System.arraycopy(Utils.longToByte(nameArr.length), 0, header, 9, 8);
            System.arraycopy(nameArr, 0, header, 17, nameArr.length);
            dos.write(header);
            dos.write(data);
            // No reply is read; true means only that the header and the serialized list were
            // flushed.
            dos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            closeFileSocket();
        }
        return true;
    }
}
