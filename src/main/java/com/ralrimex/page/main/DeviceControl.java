package com.ralrimex.page.main;

import com.belnetia.pov.Constant;
import com.belnetia.pov.factory.CommandFactory;
import com.belnetia.pov.factory.ResultCallBack;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.ShaderConfig;
import com.belnetia.pov.service.UploadService;
import com.belnetia.pov.task.TaskUtil;
import com.ralrimex.AppState;
import com.ralrimex.MyApplication;
import com.ralrimex.connection.ConnectionManager;
import com.ralrimex.connection.TransferHelper;

import java.util.List;

/**
 * The page screens' device commands, a facade over the SDK: each goes to the CommandFactory
 * command of the same meaning. Every result comes back to the one ResultCallBack registered here,
 * which updates AppState, sets back the busy flag the screen cleared, and tells the page main
 * screen the outcome through AppState.sendEvent:
 * 300 opened, 301 closed or paused, 302 list read (the List of FileItem as obj), 303 item
 * removed, 304 list cleared, 305 playing, 306 device state read, 307 uploaded (the new FileItem),
 * 308 upload failed, 309 the device did not answer, 310 upload progress (a Float percent), 313
 * list saved, 315 connected while idle. TransferHelper sends 311 and 312, WifiChangedReceiver 314.
 */
public class DeviceControl implements ResultCallBack {
    /**
     * When the last command went out or the last result came; the main screen's watchdog frees a
     * busy state that has heard nothing for 5 seconds.
     */
    public static volatile long lastActiveTime = System.currentTimeMillis();

    private static DeviceControl instance;

    private DeviceControl() {
        CommandFactory.getInstance().addCommandCallBack(this);
    }

    public static synchronized DeviceControl getInstance() {
        if (instance == null) {
            instance = new DeviceControl();
        }
        return instance;
    }

    public static boolean isConnected() {
        return CommandFactory.getInstance().isConnect();
    }

    /**
     * Gives up on the commands that got no answer: the settings screens may send again.
     */
    public static void reset() {
        AppState.canSendCommand = true;
        AppState.commandReady = true;
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * The phone's network changed, so a command sent before it gets no answer.
     */
    public static void onConnectivityChanged() {
        reset();
    }

    private static CommandFactory factory() {
        return CommandFactory.getInstance();
    }

    /**
     * Hands command to the SDK, which runs its commands one at a time in the order given.
     */
    private static void send(Runnable command) {
        lastActiveTime = System.currentTimeMillis();
        command.run();
    }

    /**
     * A control frame that has no CommandFactory command; its result comes back under opcode.
     */
    private static void sendControl(final int opcode, final int cmd, final int value) {
        send(() -> TaskUtil.getInstance(null).sendControl((byte) opcode, (byte) cmd, value));
    }

    /**
     * Connects to the device at ip, or with ip null to the one the Wi-Fi name gives, as the SDK's
     * connect(deviceSn). name is the device's name, which sets the SDK's transcode resolution.
     */
    public void connect(final String ip, final String name) {
        if (ip == null) {
            send(() -> factory().connect(name));
        } else {
            send(() -> factory().connect(ip, null, name));
        }
    }

    public void disconnect() {
        send(() -> factory().disconnect());
    }

    /**
     * Connects first when not connected: the list read is the first command after the app starts
     * or the network changes. Later commands reconnect to the same device by themselves.
     */
    public void requestRefresh() {
        if (!isConnected()) {
            ConnectionManager.getInstance().refresh();
        }
        send(() -> factory().readCurrentList());
    }

    /**
     * After a list read: the device state that goes with it (switch, playing item, settings).
     */
    public void syncList() {
        requestDeviceState();
    }

    public void requestDeviceState() {
        send(() -> factory().readStatus());
        send(() -> factory().readShaderConfig());
    }

    public void turnOn() {
        send(() -> factory().openDevice());
    }

    public void turnOff() {
        send(() -> factory().closeDevice());
    }

    public void setPlaying(boolean playing) {
        if (playing) {
            startPlay();
        } else {
            send(() -> factory().pause());
        }
    }

    public void startPlay() {
        send(() -> factory().resume());
    }

    public void selectItem() {
        final int index = AppState.deleteIndex;
        send(() -> factory().player(index));
    }

    public void deleteFile() {
        final int index = AppState.deleteIndex;
        send(() -> factory().removeVideo(index));
    }

    public void clearAll() {
        send(() -> factory().clearList());
    }

    /**
     * Sends the list AppState.saveList kept.
     */
    public void saveChanges() {
        final List<FileItem> list = AppState.savedList;
        send(() -> factory().updatePlayList(list));
    }

    /**
     * Uploads what TransferHelper transcoded, on the file connection.
     */
    public void startUpload() {
        UploadService.startService(AppState.appContext, TransferHelper.outputPath);
    }

    public void setElectricStatus(final int status) {
        send(() -> factory().setAutoStart(status));
    }

    public void setBluetoothStatus(final int status) {
        send(() -> factory().setBluetooth(status));
    }

    public void setBreathStatus(final int status) {
        send(() -> factory().setBreath(status));
    }

    public void setWifiDebugStatus(int status) {
        sendControl(Constant.SET_WORK_MODE, 0, status);
    }

    public void switchToStaMode(final String name, final String password) {
        send(() -> factory().ap2Sta(name, password));
    }

    public void switchToApMode() {
        send(() -> factory().sta2Ap());
    }

    public void setAngle(final int angle) {
        send(() -> factory().setAngle(angle));
    }

    public void setHorizontalOffset(final int offset) {
        send(() -> factory().setHorizontalOffset(offset));
    }

    public void setVerticalOffset(final int offset) {
        send(() -> factory().setVerticalOffset(offset));
    }

    public void setBrightness(final int brightness) {
        send(() -> factory().setLight(brightness));
    }

    public void setShaderEnabled(final int enabled) {
        send(() -> factory().setWhiteBackground(enabled));
    }

    public void setShaderMode(final int mode) {
        send(() -> factory().setShaderMode(mode));
    }

    public void setShaderInner(final int inner) {
        send(() -> factory().setInnerLength(inner));
    }

    public void setShaderFuzzy(final int fuzzy) {
        send(() -> factory().setBlurLength(fuzzy));
    }

    public void setShaderTopAngle(final int angle) {
        send(() -> factory().setTopAngle(angle));
    }

    public void setShaderTopDistance(final int distance) {
        send(() -> factory().setTopDistance(distance));
    }

    public void setShaderBottomAngle(final int angle) {
        send(() -> factory().setBottomAngle(angle));
    }

    public void setShaderBottomDistance(final int distance) {
        send(() -> factory().setBottomDistance(distance));
    }

    public void setShaderLeftAngle(final int angle) {
        send(() -> factory().setLeftAngle(angle));
    }

    public void setShaderLeftDistance(final int distance) {
        send(() -> factory().setLeftDistance(distance));
    }

    public void setShaderRightAngle(final int angle) {
        send(() -> factory().setRightAngle(angle));
    }

    public void setShaderRightDistance(final int distance) {
        send(() -> factory().setRightDistance(distance));
    }

    /**
     * One SPI write in the device's test mode: the address as sub-code, the data as value.
     */
    public void writeSpi(int address, int data) {
        sendControl(Constant.TESTMODE, address, data);
    }

    @Override
    public void onCallBack(int type, Object result) {
        lastActiveTime = System.currentTimeMillis();
        boolean ok = Boolean.TRUE.equals(result);
        switch (type) {
            case Constant.CONNECT_AP:
            case Constant.CONNECT_STATION:
                AppState.connected = ok;
                // A connect made for a command is followed by that command's own result.
                if (ok && AppState.idle) {
                    AppState.sendEvent(315);
                }
                break;
            case Constant.DISCONNECT:
                AppState.connected = false;
                break;
            case Constant.OPEN_DEVICE:
                if (ok) {
                    AppState.switchState = 1;
                }
                done(ok, 300, null);
                break;
            case Constant.CLOSE_DEVICE:
                if (ok) {
                    AppState.switchState = 0;
                }
                done(ok, 301, null);
                break;
            case Constant.PAUSE:
                done(ok, 301, null);
                break;
            case Constant.RESUME:
                done(ok, 305, null);
                break;
            case Constant.PLAYER:
                if (ok) {
                    AppState.selectedIndex = AppState.deleteIndex;
                }
                done(ok, 305, null);
                break;
            case Constant.REMOVE_VIDEO:
                done(ok, 303, null);
                break;
            case Constant.CLEAR_LIST:
                done(ok, 304, null);
                break;
            case Constant.READ_CURRENT_LIST:
                done(result != null, 302, result);
                break;
            case Constant.DEVICE_STATUS:
                if (result != null) {
                    applyState((DeviceState) result);
                }
                done(result != null, 306, null);
                break;
            case Constant.SHADER_CONFIG:
                if (result != null) {
                    applyShader((ShaderConfig) result);
                }
                break;
            case Constant.UPDATE_LIST:
                // transcoding also guards a list save; see MainActivity's drag listener.
                AppState.transcoding = false;
                AppState.sendEvent(ok ? 313 : 309);
                break;
            case Constant.UPLOAD_SUCCESS:
                List<FileItem> files = (List<FileItem>) result;
                if (files != null && files.size() > 0) {
                    AppState.sendEvent(307, files.get(0));
                } else {
                    AppState.sendEvent(308);
                }
                break;
            case Constant.UPLOAD_FAILED:
                AppState.sendEvent(308);
                break;
            case Constant.UPLOAD_PROGRESS:
                AppState.sendEvent(310, ((Integer) result).floatValue());
                break;
            case Constant.LIGHT:
                if (ok) {
                    AppState.lightSize = AppState.brightness;
                }
                AppState.commandReady = true;
                break;
            case Constant.ANGLE:
            case Constant.HORIZONTAL_OFFSET:
            case Constant.VERTICAL_OFFSET:
                AppState.commandReady = true;
                break;
            case Constant.AUTO_START_SWITCH:
            case Constant.BLUETOOTH_SWITCH:
            case Constant.BREATH_SWITCH:
            case Constant.SET_WORK_MODE:
            case Constant.STATION_MODE:
            case Constant.AP_MODE:
            case Constant.WHITE_BACKGROUND:
            case Constant.SHADER_MODE:
                AppState.canSendCommand = true;
                break;
            // The timer and volume screens of the activity package, opened from SetActivity:
            case Constant.OPEN_TIMING:
            case Constant.CLOSE_TIMING:
                if (ok) {
                    AppState.timerStatus = type == Constant.OPEN_TIMING ? 1 : 0;
                }
                break;
            case Constant.VOLUME:
                if (ok) {
                    AppState.volumeSize = MyApplication.mDeviceState.getVolume();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Frees the main screen and tells it code, or 309 when the device did not answer.
     */
    private static void done(boolean ok, int code, Object obj) {
        AppState.idle = true;
        AppState.sendEvent(ok ? code : 309, obj);
    }

    private static void applyState(DeviceState state) {
        MyApplication.mDeviceState = state;
        AppState.switchState = state.getIsRun();
        AppState.selectedIndex = state.getPlayPosition();
        AppState.brightness = state.getBrightness();
        AppState.lightSize = state.getBrightness();
        AppState.volumeSize = state.getVolume();
        AppState.timerStatus = state.getOpenTimer();
        AppState.angle = state.getAngle();
        AppState.breathStatus = state.getBreath();
        AppState.bluetoothStatus = state.getBluetooth();
        AppState.electricStatus = state.getStartMotor();
        AppState.storageSpace = state.getResidualSpace();
        AppState.baseBoardVersion = state.getBasicVersion();
        AppState.coreBoardVersion = state.getCoreVersion();
        // Devices that can join a network may be switched between hotspot and station mode.
        AppState.modeSwitchVisible = state.isSupportCloud();
    }

    private static void applyShader(ShaderConfig config) {
        MyApplication.mShaderConfig = config;
        AppState.horizontalOffset = config.getHorizontalOffset();
        AppState.verticalOffset = config.getVerticalOffset();
        AppState.shaderMode = config.getShaderMode();
        AppState.shaderEnabled = config.getWhiteBackground();
        AppState.shaderInner = config.getInner();
        AppState.shaderFuzzy = config.getBlur();
        AppState.shaderRightAngle = config.getRightAngle();
        AppState.shaderRightDistance = config.getRightDistance();
        AppState.shaderTopAngle = config.getTopAngle();
        AppState.shaderTopDistance = config.getTopDistance();
        AppState.shaderLeftAngle = config.getLeftAngle();
        AppState.shaderLeftDistance = config.getLeftDistance();
        AppState.shaderBottomAngle = config.getBottomAngle();
        AppState.shaderBottomDistance = config.getBottomDistance();
    }
}
