/*
 * Wraps one SocketClient so that callers drive the device through named methods instead of
 * opcodes. Nearly every method is a single SocketClient call with a Constant opcode, sometimes a
 * sub-code that picks a variant of that opcode, and an int value, which is 0 where the command
 * takes none. The looping and repeat settings live on the client, so every call made through this
 * helper shares them. The send and read methods all go through the same client that connect sets
 * up, while device discovery builds its own SsdpClient and never uses that client.
 */
package com.belnetia.pov.socket;

import android.content.Context;

import com.belnetia.pov.Constant;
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

public class SocketHelper {
    /**
     * The only client. It is created once in the constructor and never replaced, and every method
     * below reads or writes it, including the looping and repeat accessors.
     */
    private SocketClient mSocketClient;

    public SocketHelper(Context context) {
        mSocketClient = new SocketClient();
        // A null context still creates the client but skips the FFmpegUtils initialisation.
        if (context!=null){
            FFmpegUtils.getInstance().initFFmpeg(context);
        }
    }

    public void setLooping(boolean looping) {
        // Writes the client's field directly, so whatever the client does next sees the new value.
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
        // Utils.setConfig returns the address, which is stored on the client and then read back,
        // so later getIp calls see the same value; the password goes through as null.
        mSocketClient.setIp(Utils.setConfig(config));
        return mSocketClient.connect(mSocketClient.getIp(), null);
    }

    public boolean connect(String ip, String password, String config) {
        // setConfig still runs with the config, but its return value is dropped, and the caller's
        // ip and password are used instead.
        Utils.setConfig(config);
        return mSocketClient.connect(ip, password);
    }

    public void close() {
        mSocketClient.close();
    }

    public void searchDeviceIp(CallBack callBack) {
        // A fresh SsdpClient per call, so found devices and seen locations never carry over
        // between searches; search runs on the calling thread and calls back before returning, so
        // this method blocks for at least one receive timeout.
        SsdpClient ssdpClient = new SsdpClient();
        ssdpClient.setCallBack(callBack);
        ssdpClient.search();
    }

    public boolean openDevice() {
        return mSocketClient.sendControl((byte) Constant.START, 0);
    }

    public boolean closeDevice() {
        return mSocketClient.sendControl((byte) Constant.STOP, 0);
    }

    public boolean setLight(int light) {
        return mSocketClient.sendControl((byte) Constant.ADJUST_LUMINANCE, light);
    }

    public boolean removeVideo(int position) {
        // removeVideo and deleteVideo share the DELETE_FILE opcode; the sub-code decides whether
        // the number is a position in the play list or an index in the video list.
        return mSocketClient.sendControl((byte) Constant.DELETE_FILE, (byte) Constant.DELETE_BY_PLAY_LIST, position);
    }

    public boolean deleteVideo(int index) {
        return mSocketClient.sendControl((byte) Constant.DELETE_FILE, (byte) Constant.DELETE_BY_VIDEO_LIST, index);
    }

    public boolean deleteList(int index) {
        return mSocketClient.sendControl((byte) Constant.DELETE_LIST, index);
    }

    public boolean useList(int index) {
        return mSocketClient.sendControl((byte) Constant.SET_VIDEO_LIST, index);
    }

    public boolean clearList() {
        // clearList and clearAllVideo both send DELETE_ALL with value 0; only the sub-code chooses
        // between the play list and the video list.
        return mSocketClient.sendControl((byte) Constant.DELETE_ALL, (byte) Constant.CLEAR_PLAY_LIST, 0);
    }

    public boolean clearAllVideo() {
        return mSocketClient.sendControl((byte) Constant.DELETE_ALL, (byte) Constant.CLEAR_VIDEO_LIST, 0);
    }

    public boolean pausePlayer() {
        return mSocketClient.sendControl((byte) Constant.PAUSE_PLAY, 0);
    }

    public boolean resumePlayer() {
        return mSocketClient.sendControl((byte) Constant.RESUME_PLAY, 0);
    }

    public boolean playVideo(int position) {
        return mSocketClient.sendControl((byte) Constant.PLAY_SPECIFIED_FILE, position);
    }

    public DeviceState readDeviceState() {
        return mSocketClient.readDeviceState((byte) Constant.READ_DEVICES_STATE, 0);
    }

    public List<FileItem> readCurrentPlayList() {
        // The READ_DEVICES_FILE_LIST reads differ by sub-code: this one and readVideoList pass 0
        // as the index, while readPlayList passes the caller's index with DESIGNATED_VIDEO_LIST.
        return mSocketClient.readPlayList((byte) Constant.READ_DEVICES_FILE_LIST, (byte) Constant.CURRENT_VIDEO_LIST, 0);
    }

    public List<FileItem> readPlayList(int index) {
        return mSocketClient.readPlayList((byte) Constant.READ_DEVICES_FILE_LIST, (byte) Constant.DESIGNATED_VIDEO_LIST, index);
    }

    public List<String> readFileList() {
        // Unlike the other file-list reads, this one goes through readFileList and sends no index
        // argument.
        return mSocketClient.readFileList((byte) Constant.READ_DEVICES_FILE_LIST, (byte) Constant.FILE_LIST);
    }

    public List<VideoItem> readVideoList() {
        return mSocketClient.readPlayList((byte) Constant.READ_DEVICES_FILE_LIST, (byte) Constant.VIDEO_LIST, 0);
    }

    public List<BtInfo> readBluetoothList() {
        return mSocketClient.readBluetoothList((byte) Constant.READ_BLUETOOTH_LIST, 0);
    }

    public int readCurrentPosition() {
        // READ_DEVICES_PLAY_NO plus a sub-code picks what is read: VIDEO_POSITION or LIST_POSITION
        // go through readCurrentIndex for numbers, and VIDEO_NAME or LIST_NAME go through
        // readCurrentName for names.
        return mSocketClient.readCurrentIndex((byte) Constant.READ_DEVICES_PLAY_NO, (byte) Constant.VIDEO_POSITION);
    }

    public String readCurrentName() {
        return mSocketClient.readCurrentName((byte) Constant.READ_DEVICES_PLAY_NO, (byte) Constant.VIDEO_NAME);
    }

    public int readCurrentListPosition() {
        return mSocketClient.readCurrentIndex((byte) Constant.READ_DEVICES_PLAY_NO, (byte) Constant.LIST_POSITION);
    }

    public String readCurrentListName() {
        return mSocketClient.readCurrentName((byte) Constant.READ_DEVICES_PLAY_NO, (byte) Constant.LIST_NAME);
    }

    public boolean updatePlayList(String listName, List<FileItem> playList) {
        return mSocketClient.updatePlayList(listName, playList);
    }

    public boolean updatePlayList(List<FileItem> playList) {
        // Without a name, the list is sent under Constant.DEFAULT_LIST_NAME.
        return mSocketClient.updatePlayList(Constant.DEFAULT_LIST_NAME, playList);
    }

    public void sendVideoFile(String orgPath, UploadCallBack callBack) {
        try {
            // uploadVideo returns its list directly, so the callback fires on this thread before
            // sendVideoFile returns.
            List<FileItem> fileItems = mSocketClient.uploadVideo(orgPath);
            // The source file is deleted once uploadVideo returns, whether or not it produced
            // items; if uploadVideo throws, control jumps to the catch and the file is left in
            // place.
            FileUtils.deleteFile(orgPath);
            // An empty result counts as failure: zero items gives onFailed("Upload failed"), even
            // though the file has already been deleted.
            if (fileItems.size() > 0) {
                callBack.onSuccess(fileItems);
            } else {
                callBack.onFailed("Upload failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try, including one from deleteFile or a null list from
            // uploadVideo, is reported through onFailed with the exception message appended.
            callBack.onFailed("Upload exception:" + e.getMessage());
        }
    }

    public boolean sendUpdateFile(String path) {
        return mSocketClient.sendUpdateFile(path);
    }

    public boolean ap2Sta(String account, String password) {
        // Station mode carries the account and password as strings; returning to AP mode sends
        // only its opcode with 0.
        return mSocketClient.sendWifi((byte) Constant.SET_STATION_MODE, account, password);
    }

    public boolean sta2Ap() {
        return mSocketClient.sendControl((byte) Constant.SET_AP_MODE, 0);
    }

    public boolean setHorizontalOffset(int offset) {
        // Each offset, shader, angle and distance setter below sends the caller's int unchanged as
        // the value of its own opcode, with no range check here; readShaderConfig reads the shader
        // values back.
        return mSocketClient.sendControl((byte) Constant.SET_HORIZONTAL_OFFSET, offset);
    }

    public boolean setVerticalOffset(int offset) {
        return mSocketClient.sendControl((byte) Constant.SET_VERTICAL_OFFSET, offset);
    }

    public boolean setShaderMode(int mode) {
        return mSocketClient.sendControl((byte) Constant.SET_SHADER_MODE, mode);
    }

    public boolean setWhiteBackground(int white) {
        return mSocketClient.sendControl((byte) Constant.SET_WHITE_BACKGROUND, white);
    }

    public boolean setInnerLength(int length) {
        return mSocketClient.sendControl((byte) Constant.SET_INNER_LENGTH, length);
    }

    public boolean setBlurLength(int length) {
        return mSocketClient.sendControl((byte) Constant.SET_BLUR_LENGTH, length);
    }

    public boolean setRightAngle(int angle) {
        return mSocketClient.sendControl((byte) Constant.SHADER_RIGHT_ANGLE, angle);
    }

    public boolean setRightDistance(int distance) {
        return mSocketClient.sendControl((byte) Constant.SHADER_RIGHT_DISTANCE, distance);
    }

    public boolean setTopAngle(int angle) {
        return mSocketClient.sendControl((byte) Constant.SHADER_TOP_ANGLE, angle);
    }

    public boolean setTopDistance(int distance) {
        return mSocketClient.sendControl((byte) Constant.SHADER_TOP_DISTANCE, distance);
    }

    public boolean setLeftAngle(int angle) {
        return mSocketClient.sendControl((byte) Constant.SHADER_LEFT_ANGLE, angle);
    }

    public boolean setLeftDistance(int distance) {
        return mSocketClient.sendControl((byte) Constant.SHADER_LEFT_DISTANCE, distance);
    }

    public boolean setBottomAngle(int angle) {
        return mSocketClient.sendControl((byte) Constant.SHADER_BOTTOM_ANGLE, angle);
    }

    public boolean setBottomDistance(int distance) {
        return mSocketClient.sendControl((byte) Constant.SHADER_BOTTOM_DISTANCE, distance);
    }

    public ShaderConfig readShaderConfig() {
        return mSocketClient.readShaderConfig((byte) Constant.READ_SHADER_CONFIG, 0);
    }

    /**
     * 创建定时任务
     */
    public boolean openTiming(String openTime, String closeTime) {
        // Both times are passed as given; no format is checked here.
        return mSocketClient.sendTiming((byte) Constant.OPEN_TIMING_FUNCTION, openTime, closeTime);
    }

    //取消定时任务
    public boolean closeTiming() {
        return mSocketClient.sendControl((byte) Constant.CLOSE_TIMING_FUNCTION, 0);
    }

    public boolean setAngle(int angle) {
        return mSocketClient.sendControl((byte) Constant.SET_DEVICES_ANGLE, angle);
    }

    public boolean setVolume(int volume) {
        return mSocketClient.sendControl((byte) Constant.SET_DEVICES_VOLUME, volume);
    }

    public boolean setBreath(int breath) {
        return mSocketClient.sendControl((byte) Constant.SWITCH_BREATH, breath);
    }

    public boolean setBluetooth(int label) {
        return mSocketClient.sendControl((byte) Constant.SWITCH_BLUETOOTH, label);
    }

    public boolean setSelfStart(int label) {
        return mSocketClient.sendControl((byte) Constant.ELECTRICITY_START, label);
    }

    public boolean connectBluetooth(String mac) {
        // The MAC address goes out as a string command rather than as an int value.
        return mSocketClient.sendString((byte) Constant.COLLECT_BLUETOOTH, mac);
    }

    public boolean setServerType(int type) {
        return mSocketClient.sendControl((byte) Constant.SET_SERVER_TYPE, type);
    }

    public boolean restartSystem() {
        return mSocketClient.sendControl((byte) Constant.RESTART_SYSTEM, 0);
    }

    public boolean setSwitchInterval(int time) {
        return mSocketClient.sendControl((byte) Constant.SET_SWITCH_INTERVAL, time);
    }

    public boolean setMotorSpeed(int speed) {
        return mSocketClient.sendControl((byte) Constant.SET_MOTOR_SPEED, speed);
    }

    public boolean setRemoteControl(boolean state) {
        // The mapping is reversed from the other boolean setters: true sends 0 and false sends 1,
        // whereas setMotorEmergency(true) sends 1.
        return mSocketClient.sendControl((byte) Constant.SET_REMOTE_CONTROL, state ? 0 : 1);
    }

    public boolean setMotorEmergency(boolean state) {
        return mSocketClient.sendControl((byte) Constant.SET_MOTOR_EMERGENCY, state ? 1 : 0);
    }

    public boolean modifyConnectPassword(String password) {
        // The new password is sent as a string; resetConnectPassword sends only its opcode with 0.
        return mSocketClient.sendString((byte) Constant.MODIFY_CONNECT_PWD, password);
    }

    public boolean resetConnectPassword() {
        return mSocketClient.sendControl((byte) Constant.RESET_CONNECT_PWD, 0);
    }

    public boolean setDeviceHotspot(int label) {
        return mSocketClient.sendControl((byte) Constant.SET_AP_SWITCH, label);
    }

    public boolean setDevice4G(boolean state) {
        return mSocketClient.sendControl((byte) Constant.SET_4G_SWITCH, state ? 1 : 0);
    }

    public boolean setHolographicDeskTop(boolean state) {
        return mSocketClient.sendControl((byte) Constant.DESKTOP_SWITCH, state ? 1 : 0);
    }

    public boolean sendKeyCode(int keyCode) {
        return mSocketClient.sendControl((byte) Constant.SEND_KEYCODE, keyCode);
    }

    public boolean uninstall() {
        return mSocketClient.sendControl((byte) Constant.UNINSTALL_APP, 0);
    }

    public boolean setThirdPartyStartUp(boolean openDisplay) {
        // openDisplay true sends 1 and false sends 0.
        return mSocketClient.sendControl((byte) Constant.DEFAULT_START_APP, openDisplay ? 1 : 0);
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
        return mSocketClient.proofreadingTime((byte) Constant.PROOFREADING_TIME_DEVICE);
    }

    /**
     * 切换模式
     */
    public boolean setDeviceMode(int mode) {
        return mSocketClient.sendControl((byte) Constant.MODE_SWITCH, mode);
    }
}
