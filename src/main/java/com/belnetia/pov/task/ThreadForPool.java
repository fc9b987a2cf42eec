package com.belnetia.pov.task;

import android.util.ArrayMap;

import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.ShaderConfig;
import com.belnetia.pov.model.SsdpDevice;
import com.belnetia.pov.socket.SocketHelper;
import com.belnetia.pov.ssdp.CallBack;
import com.belnetia.pov.util.RxBus;

import java.util.List;

/**
 * @description: 处理socket任务类
 */
public class ThreadForPool implements Runnable {

    /**
     * The command map, a copy TaskUtil.execTask made when the command was queued.
     */
    private final String TAG = getClass().getName();
    private ArrayMap map;
    private SocketHelper socketHelper;

    public ThreadForPool(ArrayMap map, SocketHelper socketHelper) {
        this.map = map;
        this.socketHelper = socketHelper;
    }

    /**
     * Each parameter is cast from the raw map. A missing int or boolean entry unboxes null and
     * throws NullPointerException, and a value of another boxed type throws ClassCastException.
     * Either way the task ends without posting an event. Under TaskUtil's single-thread executor
     * the worker is replaced, so later commands still run.
     */
    @Override
    public void run() {

        // the command code selects the socket operation; its result is posted with the same code
        int code = (int) map.get("type");

        // A code with no case leaves the switch silently: nothing reaches the device and no event
        // is posted, so a subscriber waiting on that code receives nothing.
        switch (code) {
            // Closing posts no result event, unlike every other command.
            case 4136:
                socketHelper.close();
                break;
            // The result is posted from the search callback, not after this call returns, so its
            // timing depends on when searchDeviceIp invokes the callback.
            case 4098: {
                searchDevice();
            }
            break;
            case 4096: {
                String deviceSn = (String) map.get("deviceSn");
                boolean connect = socketHelper.connect(deviceSn);
                // The event carries only the code, not the request. Two queued 4096 connects are
                // told apart only by order, and because tasks run one after another their results
                // are posted in submission order.
                RxBus.getInstance().post(new Event<>(4096, connect));
            }
            break;
            case 4097: {
                String ip = (String) map.get("ip");
                String password = (String) map.get("password");
                String deviceSn = (String) map.get("deviceSn");
                boolean connect = socketHelper.connect(ip, password, deviceSn);
                RxBus.getInstance().post(new Event<>(4097, connect));
            }
            break;
            case 4103: {
                // No range check is made here; the index goes to the helper exactly as given.
                int index = (int) map.get("index");
                boolean b = socketHelper.playVideo(index);
                RxBus.getInstance().post(new Event<>(4103, b));
            }
            break;
            case 4102: {
                // The payload type depends on the code: Boolean for commands, List for the list
                // reads, and Integer, String, DeviceState or ShaderConfig for the other reads.
                // Subscribers must cast by code.
                List list = socketHelper.readVideoList();
                RxBus.getInstance().post(new Event<>(4102, list));
            }
            break;
            case 4120: {
                int index = (int) map.get("index");
                boolean b = socketHelper.removeVideo(index);
                RxBus.getInstance().post(new Event<>(4120, b));
            }
            break;
            case 4121: {
                int index = (int) map.get("index");
                boolean b = socketHelper.deleteVideo(index);
                RxBus.getInstance().post(new Event<>(4121, b));
            }
            break;
            case 4116: {
                boolean b = socketHelper.sta2Ap();
                RxBus.getInstance().post(new Event<>(4116, b));
            }
            break;
            case 4117: {
                String wifiName = (String) map.get("wifi_name");
                String wifiPassword = (String) map.get("wifi_password");
                boolean b = socketHelper.ap2Sta(wifiName, wifiPassword);
                RxBus.getInstance().post(new Event<>(4117, b));
            }
            break;
            case 4101: {
                int index = (int) map.get("index");
                List list = socketHelper.readPlayList(index);
                RxBus.getInstance().post(new Event<>(4101, list));
            }
            break;
            case 4128: {
                int index = (int) map.get("index");
                boolean b = socketHelper.deleteList(index);
                RxBus.getInstance().post(new Event<>(4128, b));
            }
            break;
            case 4100: {
                List list = socketHelper.readFileList();
                RxBus.getInstance().post(new Event<>(4100, list));
            }
            break;
            case 4129: {
                int index = (int) map.get("index");
                boolean b = socketHelper.useList(index);
                RxBus.getInstance().post(new Event<>(4129, b));
            }
            break;
            case 4130: {
                boolean b = socketHelper.clearList();
                RxBus.getInstance().post(new Event<>(4130, b));
            }
            break;
            case 4131: {
                boolean b = socketHelper.clearAllVideo();
                RxBus.getInstance().post(new Event<>(4131, b));
            }
            break;
            case 4104: {
                boolean b = socketHelper.openDevice();
                RxBus.getInstance().post(new Event<>(4104, b));
            }
            break;
            case 4105: {
                boolean b = socketHelper.closeDevice();
                RxBus.getInstance().post(new Event<>(4105, b));
            }
            break;
            // 65811 and 65552 to 65554 lie outside the 4096 to 4211 span of the other codes;
            // subscribers must match these exact values.
            case 65811: {
                // Unchecked cast: the elements are not verified as FileItem here, so a wrong element
                // type fails only where an element is used as a FileItem.
                List<FileItem> list = (List<FileItem>) map.get("list");
                String listName = (String) map.get("list_name");
                boolean b = socketHelper.updatePlayList(listName, list);
                RxBus.getInstance().post(new Event<>(65811, b));
            }
            break;
            case 4132: {
                String startTime = (String) map.get("start_time");
                String endTime = (String) map.get("end_time");
                boolean b = socketHelper.openTiming(startTime, endTime);
                RxBus.getInstance().post(new Event<>(4132, b));
            }
            break;
            case 4133: {
                boolean b = socketHelper.closeTiming();
                RxBus.getInstance().post(new Event<>(4133, b));
            }
            break;
            case 4118: {
                // Setting values such as light, angle and volume are forwarded without any range
                // check.
                int light = (int) map.get("light");
                boolean b = socketHelper.setLight(light);
                RxBus.getInstance().post(new Event<>(4118, b));
            }
            break;
            case 4119: {
                int angle = (int) map.get("angle");
                boolean b = socketHelper.setAngle(angle);
                RxBus.getInstance().post(new Event<>(4119, b));
            }
            break;
            case 4146: {
                int volume = (int) map.get("volume");
                boolean b = socketHelper.setVolume(volume);
                RxBus.getInstance().post(new Event<>(4146, b));
            }
            break;
            case 4150: {
                List list = socketHelper.readBluetoothList();
                RxBus.getInstance().post(new Event<>(4150, list));
            }
            break;
            case 4151: {
                String bluetoothAddress = (String) map.get("bluetooth_address");
                boolean b = socketHelper.connectBluetooth(bluetoothAddress);
                RxBus.getInstance().post(new Event<>(4151, b));
            }
            break;
            case 65554: {
                // The DeviceState is posted as returned, with no null check.
                DeviceState deviceState = socketHelper.readDeviceState();
                RxBus.getInstance().post(new Event<>(65554, deviceState));

            }
            break;
            case 4152: {
                int position = socketHelper.readCurrentPosition();
                RxBus.getInstance().post(new Event<>(4152, position));
            }
            break;
            case 4153: {
                String currentName = socketHelper.readCurrentName();
                RxBus.getInstance().post(new Event<>(4153, currentName));
            }
            break;
            case 4160: {
                int position = socketHelper.readCurrentListPosition();
                RxBus.getInstance().post(new Event<>(4160, position));
            }
            break;
            case 4161: {
                String listName = socketHelper.readCurrentListName();
                RxBus.getInstance().post(new Event<>(4161, listName));
            }
            break;
            case 4099: {
                List list = socketHelper.readCurrentPlayList();
                RxBus.getInstance().post(new Event<>(4099, list));
            }
            break;
            case 65552: {
                boolean b = socketHelper.pausePlayer();
                RxBus.getInstance().post(new Event<>(65552, b));
            }
            break;
            case 65553: {
                boolean b = socketHelper.resumePlayer();
                RxBus.getInstance().post(new Event<>(65553, b));
            }
            break;
            case 4162: {
                int serverType = (int) map.get("server_type");
                boolean b = socketHelper.setServerType(serverType);
                RxBus.getInstance().post(new Event<>(4162, b));
            }
            break;
            case 4163: {
                boolean b = socketHelper.restartSystem();
                RxBus.getInstance().post(new Event<>(4163, b));
            }
            break;
            case 4164: {
                int interval = (int) map.get("switch_interval");
                boolean b = socketHelper.setSwitchInterval(interval);
                RxBus.getInstance().post(new Event<>(4164, b));
            }
            break;
            case 4165: {
                int speed = (int) map.get("motor_speed");
                boolean b = socketHelper.setMotorSpeed(speed);
                RxBus.getInstance().post(new Event<>(4165, b));
            }
            break;
            case 4166: {
                // A boolean entry must be stored as a Boolean; an int such as 1 throws
                // ClassCastException here.
                boolean remoteControl = (boolean) map.get("remote_control");
                boolean b = socketHelper.setRemoteControl(remoteControl);
                RxBus.getInstance().post(new Event<>(4166, b));
            }
            break;
            case 4167: {
                boolean remoteEmergency = (boolean) map.get("remote_emergency");
                boolean b = socketHelper.setMotorEmergency(remoteEmergency);
                RxBus.getInstance().post(new Event<>(4167, b));
            }
            break;
            case 4168: {
                int hotspotMode = (int) map.get("hotspot_mode");
                boolean b = socketHelper.setDeviceHotspot(hotspotMode);
                RxBus.getInstance().post(new Event<>(4168, b));
            }
            break;
            case 4147: {
                int breath = (int) map.get("breath");
                boolean b = socketHelper.setBreath(breath);
                RxBus.getInstance().post(new Event<>(4147, b));
            }
            break;
            case 4148: {
                int bluetooth = (int) map.get("bluetooth");
                boolean b = socketHelper.setBluetooth(bluetooth);
                RxBus.getInstance().post(new Event<>(4148, b));
            }
            break;
            case 4149: {
                int autoStart = (int) map.get("auto_start");
                boolean b = socketHelper.setSelfStart(autoStart);
                RxBus.getInstance().post(new Event<>(4149, b));
            }
            break;
            case 4169: {
                boolean has4G = (boolean) map.get("4G");
                boolean b = socketHelper.setDevice4G(has4G);
                RxBus.getInstance().post(new Event<>(4169, b));
            }
            break;
            case 4176: {
                boolean isHDT = (boolean) map.get("4G");
                boolean b = socketHelper.setHolographicDeskTop(isHDT);
                RxBus.getInstance().post(new Event<>(4176, b));
            }
            break;
            case 4177: {
                int keyCode = (int) map.get("key_code");
                boolean b = socketHelper.sendKeyCode(keyCode);
                RxBus.getInstance().post(new Event<>(4177, b));
            }
            break;
            case 4178: {
                boolean b = socketHelper.uninstall();
                RxBus.getInstance().post(new Event<>(4178, b));
            }
            break;
            case 4179: {
                boolean isThirdParty = (boolean) map.get("third_party");
                boolean b = socketHelper.setThirdPartyStartUp(isThirdParty);
                RxBus.getInstance().post(new Event<>(4179, b));
            }
            break;
            case 4180: {
                // The new password is forwarded as given; an empty or null value is not rejected
                // here.
                String password = (String) map.get("connect_password");
                boolean b = socketHelper.modifyConnectPassword(password);
                RxBus.getInstance().post(new Event<>(4180, b));
            }
            break;
            case 4181: {
                boolean b = socketHelper.resetConnectPassword();
                RxBus.getInstance().post(new Event<>(4181, b));
            }
            break;
            case 4182: {
                int horizontalOffset = (int) map.get("horizontal_offset");
                boolean b = socketHelper.setHorizontalOffset(horizontalOffset);
                RxBus.getInstance().post(new Event<>(4182, b));
            }
            break;
            case 4183: {
                int verticalOffset = (int) map.get("vertical_offset");
                boolean b = socketHelper.setVerticalOffset(verticalOffset);
                RxBus.getInstance().post(new Event<>(4183, b));
            }
            break;
            case 4184: {
                int hdtMode = (int) map.get("shader_mode");
                boolean b = socketHelper.setShaderMode(hdtMode);
                RxBus.getInstance().post(new Event<>(4184, b));
            }
            break;
            case 4185: {
                int whiteBackgroundMode = (int) map.get("white_background_mode");
                boolean b = socketHelper.setWhiteBackground(whiteBackgroundMode);
                RxBus.getInstance().post(new Event<>(4185, b));
            }
            break;
            case 4192: {
                int innerMode = (int) map.get("inner_length");
                boolean b = socketHelper.setInnerLength(innerMode);
                RxBus.getInstance().post(new Event<>(4192, b));
            }
            break;
            case 4193: {
                int blurMode = (int) map.get("blur_length");
                boolean b = socketHelper.setBlurLength(blurMode);
                RxBus.getInstance().post(new Event<>(4193, b));
            }
            break;
            case 4194: {
                int rightSideAngle = (int) map.get("right_angle");
                boolean b = socketHelper.setRightAngle(rightSideAngle);
                RxBus.getInstance().post(new Event<>(4194, b));
            }
            break;
            case 4195: {
                int rightSideDistance = (int) map.get("right_distance");
                boolean b = socketHelper.setRightDistance(rightSideDistance);
                RxBus.getInstance().post(new Event<>(4195, b));
            }
            break;
            case 4196: {
                int topAngle = (int) map.get("top_angle");
                boolean b = socketHelper.setTopAngle(topAngle);
                RxBus.getInstance().post(new Event<>(4196, b));
            }
            break;
            case 4197: {
                int topDistance = (int) map.get("top_distance");
                boolean b = socketHelper.setTopDistance(topDistance);
                RxBus.getInstance().post(new Event<>(4197, b));
            }
            break;
            case 4198: {
                int leftAngle = (int) map.get("left_angle");
                boolean b = socketHelper.setLeftAngle(leftAngle);
                RxBus.getInstance().post(new Event<>(4198, b));
            }
            break;
            case 4199: {
                int leftDistance = (int) map.get("left_distance");
                boolean b = socketHelper.setLeftDistance(leftDistance);
                RxBus.getInstance().post(new Event<>(4199, b));
            }
            break;
            case 4200: {
                int bottomAngle = (int) map.get("bottom_angle");
                boolean b = socketHelper.setBottomAngle(bottomAngle);
                RxBus.getInstance().post(new Event<>(4200, b));
            }
            break;
            case 4201: {
                int bottomDistance = (int) map.get("bottom_distance");
                boolean b = socketHelper.setBottomDistance(bottomDistance);
                RxBus.getInstance().post(new Event<>(4201, b));
            }
            break;
            case 4208: {
                ShaderConfig shaderConfig = socketHelper.readShaderConfig();
                RxBus.getInstance().post(new Event<>(4208, shaderConfig));
            }
            break;
            case 4211: {
                int deviceMode = (int) map.get("device_mode");
                boolean b = socketHelper.setDeviceMode(deviceMode);
                RxBus.getInstance().post(new Event<>(4211, b));
            }
            break;
            case 4210: {
                boolean b = socketHelper.proofreadingTime();
                RxBus.getInstance().post(new Event<>(4210, b));
            }
            break;
            case 4209: {
                String filePath = (String) map.get("file_path");
                // The post happens only after sendUpdateFile returns, so under TaskUtil's
                // single-thread executor every later command waits for the whole transfer.
                boolean b = socketHelper.sendUpdateFile(filePath);
                RxBus.getInstance().post(new Event<>(4209, b));
            }
        }
    }

    private void searchDevice() {

        // The search result is always posted under 4098, in both the success and the failure
        // callback.
        socketHelper.searchDeviceIp(new CallBack() {
            @Override
            public void onSuccess(List<SsdpDevice> list) {
                RxBus.getInstance().post(new Event<>(4098, list));
            }

            @Override
            public void onFailed() {
                // Failure posts a null payload rather than an empty list, so 4098 subscribers must
                // check for null.
                RxBus.getInstance().post(new Event<>(4098, null));
            }
        });
    }
}
