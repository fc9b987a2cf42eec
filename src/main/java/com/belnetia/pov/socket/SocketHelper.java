package com.belnetia.pov.socket;

import android.content.Context;

import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.ffmpeg.UploadCallBack;
import com.belnetia.pov.model.BtInfo;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.ShaderConfig;
import com.belnetia.pov.model.VideoItem;
import com.belnetia.pov.ssdp.CallBack;
import com.belnetia.pov.ssdp.SsdpClient;
import com.belnetia.pov.util.FileUtils;
import com.belnetia.pov.util.Utils;

import java.util.List;

/**
 * Thin wrapper over SocketClient. Each device command is a fixed opcode byte, sometimes with a
 * sub-code byte, plus an int argument, and these values must match what the device expects.
 */
public class SocketHelper {
    private SocketClient mSocketClient;

    /**
     * A null context skips FFmpeg initialisation, but the socket client is still created.
     */
    public SocketHelper(Context context) {
        mSocketClient = new SocketClient();
        if (context!=null){
            FFmpegUtils.getInstance().initFFmpeg(context);
        }
    }

    /**
     * Only stores the flag on the client. Nothing is sent to the device.
     */
    public void setLooping(boolean looping) {
        mSocketClient.isLooping = looping;
    }

    public boolean isLooping() {
        return mSocketClient.isLooping;
    }

    public void setRepeat(int repeat) {
        mSocketClient.mRepeat = repeat;
    }

    public int getRepeat() {
        return mSocketClient.mRepeat;
    }

    public boolean isConnect() {
        return mSocketClient.isConnect();
    }

    /**
     * @param config 设备配置，由其得到连接的ip
     */
    public boolean connect(String config) {
        // The ip is whatever Utils.setConfig returns for this config, and the connection is made
        // without a password.
        mSocketClient.setIp(Utils.setConfig(config));
        return mSocketClient.connect(mSocketClient.getIp(), null);
    }

    public boolean connect(String ip, String password, String config) {
        // The config is still applied, but its return value is ignored and the given ip is used
        // instead.
        Utils.setConfig(config);
        return mSocketClient.connect(ip, password);
    }

    public void close() {
        mSocketClient.close();
    }

    /**
     * Blocks the calling thread for at least the 5-second listen window. A fresh SsdpClient per
     * call keeps the socket closed by one search from being reused.
     */
    public void searchDeviceIp(CallBack callBack) {
        SsdpClient ssdpClient = new SsdpClient();
        ssdpClient.setCallBack(callBack);
        ssdpClient.search();
    }

    public boolean openDevice() {
        return mSocketClient.sendControl((byte) 1, 0);
    }

    public boolean closeDevice() {
        return mSocketClient.sendControl((byte) 2, 0);
    }

    public boolean setLight(int light) {
        return mSocketClient.sendControl((byte) 3, light);
    }

    /**
     * Opcode 4 with sub-code 0 removes by position. deleteVideo sends the same opcode with
     * sub-code 1.
     */
    public boolean removeVideo(int position) {
        return mSocketClient.sendControl((byte) 4, (byte) 0, position);
    }

    public boolean deleteVideo(int index) {
        return mSocketClient.sendControl((byte) 4, (byte) 1, index);
    }

    public boolean deleteList(int index) {
        return mSocketClient.sendControl((byte) 52, index);
    }

    public boolean useList(int index) {
        return mSocketClient.sendControl((byte) 53, index);
    }

    /**
     * Opcode 5 with sub-code 0 clears the list, and sub-code 1 (clearAllVideo) clears all videos.
     */
    public boolean clearList() {
        return mSocketClient.sendControl((byte) 5, (byte) 0, 0);
    }

    public boolean clearAllVideo() {
        return mSocketClient.sendControl((byte) 5, (byte) 1, 0);
    }

    public boolean pausePlayer() {
        return mSocketClient.sendControl((byte) 6, 0);
    }

    public boolean resumePlayer() {
        return mSocketClient.sendControl((byte) 7, 0);
    }

    public boolean playVideo(int position) {
        return mSocketClient.sendControl((byte) 8, position);
    }

    public DeviceState readDeviceState() {
        return mSocketClient.readDeviceState((byte) 10, 0);
    }

    /**
     * All list reads share opcode 11. Sub-codes 0 to 3 select the current list, a list by index,
     * file names, or videos.
     */
    public List<FileItem> readCurrentPlayList() {
        return mSocketClient.readPlayList((byte) 11, (byte) 0, 0);
    }

    public List<FileItem> readPlayList(int index) {
        return mSocketClient.readPlayList((byte) 11, (byte) 1, index);
    }

    public List<String> readFileList() {
        return mSocketClient.readFileList((byte) 11, (byte) 2);
    }

    public List<VideoItem> readVideoList() {
        return mSocketClient.readPlayList((byte) 11, (byte) 3, 0);
    }

    public List<BtInfo> readBluetoothList() {
        return mSocketClient.readBluetoothList((byte) 47, 0);
    }

    /**
     * Opcode 12: sub-codes 0 and 2 read an index, and 1 and 3 read a name.
     */
    public int readCurrentPosition() {
        return mSocketClient.readCurrentIndex((byte) 12, (byte) 0);
    }

    public String readCurrentName() {
        return mSocketClient.readCurrentName((byte) 12, (byte) 1);
    }

    public int readCurrentListPosition() {
        return mSocketClient.readCurrentIndex((byte) 12, (byte) 2);
    }

    public String readCurrentListName() {
        return mSocketClient.readCurrentName((byte) 12, (byte) 3);
    }

    public boolean updatePlayList(String listName, List<FileItem> playList) {
        return mSocketClient.updatePlayList(listName, playList);
    }

    public boolean updatePlayList(List<FileItem> playList) {
        // Uses "playlist.txt" as the list name.
        return mSocketClient.updatePlayList("playlist.txt", playList);
    }

    public void sendVideoFile(String orgPath, UploadCallBack callBack) {
        // The file at orgPath is deleted once uploadVideo returns, whatever it returned, and kept
        // only if uploadVideo throws. An empty result counts as failure. Any exception goes to
        // onFailed, including a null result or one thrown by callBack.onSuccess, so onFailed can
        // follow onSuccess.
        try {
            List<FileItem> fileItems = mSocketClient.uploadVideo(orgPath);
            FileUtils.deleteFile(orgPath);
            if (fileItems.size() > 0) {
                callBack.onSuccess(fileItems);
            } else {
                callBack.onFailed("Upload failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onFailed("Upload exception:" + e.getMessage());
        }
    }

    public boolean sendUpdateFile(String path) {
        return mSocketClient.sendUpdateFile(path);
    }

    public boolean ap2Sta(String account, String password) {
        return mSocketClient.sendWifi((byte) 18, account, password);
    }

    public boolean sta2Ap() {
        return mSocketClient.sendControl((byte) 24, 0);
    }

    public boolean setHorizontalOffset(int offset) {
        return mSocketClient.sendControl((byte) 32, offset);
    }

    public boolean setVerticalOffset(int offset) {
        return mSocketClient.sendControl((byte) 33, offset);
    }

    public boolean setShaderMode(int mode) {
        return mSocketClient.sendControl((byte) 34, mode);
    }

    public boolean setWhiteBackground(int white) {
        return mSocketClient.sendControl((byte) 35, white);
    }

    public boolean setInnerLength(int length) {
        return mSocketClient.sendControl((byte) 36, length);
    }

    public boolean setBlurLength(int length) {
        return mSocketClient.sendControl((byte) 37, length);
    }

    public boolean setRightAngle(int angle) {
        return mSocketClient.sendControl((byte) 38, angle);
    }

    public boolean setRightDistance(int distance) {
        return mSocketClient.sendControl((byte) 39, distance);
    }

    public boolean setTopAngle(int angle) {
        return mSocketClient.sendControl((byte) 40, angle);
    }

    public boolean setTopDistance(int distance) {
        return mSocketClient.sendControl((byte) 41, distance);
    }

    public boolean setLeftAngle(int angle) {
        return mSocketClient.sendControl((byte) 42, angle);
    }

    public boolean setLeftDistance(int distance) {
        return mSocketClient.sendControl((byte) 43, distance);
    }

    public boolean setBottomAngle(int angle) {
        return mSocketClient.sendControl((byte) 44, angle);
    }

    public boolean setBottomDistance(int distance) {
        return mSocketClient.sendControl((byte) 45, distance);
    }

    public ShaderConfig readShaderConfig() {
        return mSocketClient.readShaderConfig((byte) 46, 0);
    }

    /**
     * 创建定时任务
     */
    public boolean openTiming(String openTime, String closeTime) {
        return mSocketClient.sendTiming((byte) 13, openTime, closeTime);
    }

    //取消定时任务
    public boolean closeTiming() {
        return mSocketClient.sendControl((byte) 14, 0);
    }

    public boolean setAngle(int angle) {
        return mSocketClient.sendControl((byte) 17, angle);
    }

    public boolean setVolume(int volume) {
        return mSocketClient.sendControl((byte) 20, volume);
    }

    public boolean setBreath(int breath) {
        return mSocketClient.sendControl((byte) 21, breath);
    }

    public boolean setBluetooth(int label) {
        return mSocketClient.sendControl((byte) 22, label);
    }

    public boolean setSelfStart(int label) {
        return mSocketClient.sendControl((byte) 23, label);
    }

    public boolean connectBluetooth(String mac) {
        // The mac text is the payload of opcode 48.
        return mSocketClient.sendString((byte) 48, mac);
    }

    public boolean setServerType(int type) {
        return mSocketClient.sendControl((byte) 49, type);
    }

    public boolean restartSystem() {
        return mSocketClient.sendControl((byte) 51, 0);
    }

    public boolean setSwitchInterval(int time) {
        return mSocketClient.sendControl((byte) 54, time);
    }

    public boolean setMotorSpeed(int speed) {
        return mSocketClient.sendControl((byte) 55, speed);
    }

    public boolean setRemoteControl(boolean state) {
        // Inverted mapping: true is sent as 0 and false as 1, unlike the other boolean setters
        // here.
        return mSocketClient.sendControl((byte) 56, state ? 0 : 1);
    }

    public boolean setMotorEmergency(boolean state) {
        // true is sent as 1, false as 0.
        return mSocketClient.sendControl((byte) 57, state ? 1 : 0);
    }

    public boolean modifyConnectPassword(String password) {
        return mSocketClient.sendString((byte) 65, password);
    }

    public boolean resetConnectPassword() {
        return mSocketClient.sendControl((byte) 66, 0);
    }

    public boolean setDeviceHotspot(int label) {
        return mSocketClient.sendControl((byte) 67, label);
    }

    public boolean setDevice4G(boolean state) {
        return mSocketClient.sendControl((byte) 68, state ? 1 : 0);
    }

    public boolean setHolographicDeskTop(boolean state) {
        return mSocketClient.sendControl((byte) 69, state ? 1 : 0);
    }

    public boolean sendKeyCode(int keyCode) {
        return mSocketClient.sendControl((byte) 70, keyCode);
    }

    public boolean uninstall() {
        return mSocketClient.sendControl((byte) 71, 0);
    }

    public boolean setThirdPartyStartUp(boolean openDisplay) {
        return mSocketClient.sendControl((byte) 72, openDisplay ? 1 : 0);
    }

    /**
     * A control frame with no command of its own here: opcode, sub-code and value.
     */
    public boolean sendControl(byte type, byte cmd, int value) {
        return mSocketClient.sendControl(type, cmd, value);
    }

    /**
     * 校准设备内外时间
     */
    public boolean proofreadingTime() {
        return mSocketClient.proofreadingTime((byte) 77);
    }

    /**
     * 切换模式
     */
    public boolean setDeviceMode(int mode) {
        return mSocketClient.sendControl((byte) 82, mode);
    }
}
