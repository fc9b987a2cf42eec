/*
 * Runs one queued socket command on the worker thread of TaskUtil's single-thread executor. run
 * reads the integer "type" from the command map and picks one case. Each case takes its arguments
 * from named map keys and makes one blocking call on the shared SocketHelper. The return value is
 * then posted on RxBus as an Event tagged with the same code. Because TaskUtil queues every
 * ThreadForPool on one thread, these calls on the helper never overlap, and their events follow
 * queue order. The exceptions are the direct calls TaskUtil makes from the caller's thread, and
 * the search result, which arrives through a callback.
 */
package com.belnetia.pov.task;

import android.util.ArrayMap;

import com.belnetia.pov.Constant;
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
    /**
     * Each value must be the boxed type its case casts to: Integer for int arguments, Boolean for
     * boolean ones, String, or a List. For example, a PLAYER command needs "type" mapped to
     * Constant.PLAYER and "index" mapped to an Integer; a Long or a String there throws
     * ClassCastException.
     */
    private ArrayMap map;
    /**
     * The same SocketHelper instance that TaskUtil owns, so connection state set by one task, such
     * as a CONNECT_AP, is what later tasks in the queue send over.
     */
    private SocketHelper socketHelper;

    /**
     * Only stores the two references. The protection against the caller changing the map later
     * comes from the copy made in TaskUtil.execTask, not from anything here.
     */
    public ThreadForPool(ArrayMap map, SocketHelper socketHelper) {
        this.map = map;
        this.socketHelper = socketHelper;
    }

    /**
     * A missing "type" or any int or boolean argument that is missing makes the unboxing cast
     * throw NullPointerException before any event is posted. With execute on a single-thread
     * executor, the exception ends only this task; the executor replaces its worker, and later
     * queued tasks still run.
     */
    @Override
    public void run() {

        // the command code selects the socket operation; its result is posted with the same code
        int code = (int) map.get("type");

        // Case labels must be distinct compile-time constants, so each Constant code used here
        // maps to exactly one branch. A code that matches no case falls through the switch and
        // posts nothing.
        switch (code) {
            // DISCONNECT is the only case that posts no event at all, so nothing on the bus
            // reports when the close has finished.
            case Constant.DISCONNECT:
                socketHelper.close();
                break;
            case Constant.SEARCHER_DEVICE: {
                // Unlike the other cases, the result is not posted from run. It is posted from
                // inside the callback, so whether it comes before the next queued task's event
                // depends on when searchDeviceIp calls back.
                searchDevice();
            }
            break;
            case Constant.CONNECT_AP: {
                // String arguments are cast, not unboxed, so a missing "deviceSn" reaches connect
                // as null instead of throwing here.
                String deviceSn = (String) map.get("deviceSn");
                boolean connect = socketHelper.connect(deviceSn);
                // The event carries only the code, not the request. Two queued CONNECT_AP connects
                // are told apart only by order, and because tasks run one after another their
                // results are posted in submission order.
                RxBus.getInstance().post(new Event<>(Constant.CONNECT_AP, connect));
            }
            break;
            // Station mode needs three keys, "ip", "password" and "deviceSn", and uses a
            // three-argument connect overload instead of the one CONNECT_AP uses. Any of the three
            // that is absent is passed as null.
            case Constant.CONNECT_STATION: {
                String ip = (String) map.get("ip");
                String password = (String) map.get("password");
                String deviceSn = (String) map.get("deviceSn");
                boolean connect = socketHelper.connect(ip, password, deviceSn);
                RxBus.getInstance().post(new Event<>(Constant.CONNECT_STATION, connect));
            }
            break;
            case Constant.PLAYER: {
                // The index is passed on unchanged, with no range check here; whether it counts
                // from zero is decided by playVideo.
                int index = (int) map.get("index");
                boolean b = socketHelper.playVideo(index);
                RxBus.getInstance().post(new Event<>(Constant.PLAYER, b));
            }
            break;
            case Constant.READ_VIDEO_LIST: {
                // The list is raw, so its element type is whatever readVideoList returns.
                // Subscribers to READ_VIDEO_LIST cast the payload themselves.
                List list = socketHelper.readVideoList();
                RxBus.getInstance().post(new Event<>(Constant.READ_VIDEO_LIST, list));
            }
            break;
            // REMOVE_VIDEO and DELETE_VIDEO read the same "index" key but call different helper
            // methods, removeVideo and deleteVideo, and post under their own codes.
            case Constant.REMOVE_VIDEO: {
                int index = (int) map.get("index");
                boolean b = socketHelper.removeVideo(index);
                RxBus.getInstance().post(new Event<>(Constant.REMOVE_VIDEO, b));
            }
            break;
            case Constant.DELETE_VIDEO: {
                int index = (int) map.get("index");
                boolean b = socketHelper.deleteVideo(index);
                RxBus.getInstance().post(new Event<>(Constant.DELETE_VIDEO, b));
            }
            break;
            // AP_MODE takes no arguments, while STATION_MODE below needs both "wifi_name" and
            // "wifi_password" in the map.
            case Constant.AP_MODE: {
                boolean b = socketHelper.sta2Ap();
                RxBus.getInstance().post(new Event<>(Constant.AP_MODE, b));
            }
            break;
            case Constant.STATION_MODE: {
                String wifiName = (String) map.get("wifi_name");
                String wifiPassword = (String) map.get("wifi_password");
                boolean b = socketHelper.ap2Sta(wifiName, wifiPassword);
                RxBus.getInstance().post(new Event<>(Constant.STATION_MODE, b));
            }
            break;
            case Constant.READ_PLAY_LIST: {
                // Here "index" selects which play list to read, so the posted payload is a list
                // instead of the boolean most cases post.
                int index = (int) map.get("index");
                List list = socketHelper.readPlayList(index);
                RxBus.getInstance().post(new Event<>(Constant.READ_PLAY_LIST, list));
            }
            break;
            case Constant.DELETE_SPECIFIED_LIST: {
                int index = (int) map.get("index");
                boolean b = socketHelper.deleteList(index);
                RxBus.getInstance().post(new Event<>(Constant.DELETE_SPECIFIED_LIST, b));
            }
            break;
            case Constant.READ_FILE_LIST: {
                List list = socketHelper.readFileList();
                RxBus.getInstance().post(new Event<>(Constant.READ_FILE_LIST, list));
            }
            break;
            case Constant.USE_LIST: {
                // USE_LIST and DELETE_SPECIFIED_LIST read the same "index" key, so one map shape
                // serves both commands once "type" is changed.
                int index = (int) map.get("index");
                boolean b = socketHelper.useList(index);
                RxBus.getInstance().post(new Event<>(Constant.USE_LIST, b));
            }
            break;
            case Constant.CLEAR_LIST: {
                boolean b = socketHelper.clearList();
                RxBus.getInstance().post(new Event<>(Constant.CLEAR_LIST, b));
            }
            break;
            case Constant.CLEAR_ALL_VIDEO: {
                boolean b = socketHelper.clearAllVideo();
                RxBus.getInstance().post(new Event<>(Constant.CLEAR_ALL_VIDEO, b));
            }
            break;
            case Constant.OPEN_DEVICE: {
                boolean b = socketHelper.openDevice();
                RxBus.getInstance().post(new Event<>(Constant.OPEN_DEVICE, b));
            }
            break;
            case Constant.CLOSE_DEVICE: {
                boolean b = socketHelper.closeDevice();
                RxBus.getInstance().post(new Event<>(Constant.CLOSE_DEVICE, b));
            }
            break;
            case Constant.UPDATE_LIST: {
                // Unchecked cast: the elements are not verified as FileItem here, so a wrong element
                // type fails only where an element is used as a FileItem.
                List<FileItem> list = (List<FileItem>) map.get("list");
                // The name and the items travel in one command, so updatePlayList receives both
                // together in a single call.
                String listName = (String) map.get("list_name");
                boolean b = socketHelper.updatePlayList(listName, list);
                RxBus.getInstance().post(new Event<>(Constant.UPDATE_LIST, b));
            }
            break;
            case Constant.OPEN_TIMING: {
                // The start and end times are passed as the strings found in the map; no format or
                // ordering between them is checked here.
                String startTime = (String) map.get("start_time");
                String endTime = (String) map.get("end_time");
                boolean b = socketHelper.openTiming(startTime, endTime);
                RxBus.getInstance().post(new Event<>(Constant.OPEN_TIMING, b));
            }
            break;
            case Constant.CLOSE_TIMING: {
                boolean b = socketHelper.closeTiming();
                RxBus.getInstance().post(new Event<>(Constant.CLOSE_TIMING, b));
            }
            break;
            case Constant.LIGHT: {
                // LIGHT, ANGLE and VOLUME each read an int under a key named like the setting,
                // with no range check before the helper call.
                int light = (int) map.get("light");
                boolean b = socketHelper.setLight(light);
                RxBus.getInstance().post(new Event<>(Constant.LIGHT, b));
            }
            break;
            case Constant.ANGLE: {
                int angle = (int) map.get("angle");
                boolean b = socketHelper.setAngle(angle);
                RxBus.getInstance().post(new Event<>(Constant.ANGLE, b));
            }
            break;
            case Constant.VOLUME: {
                int volume = (int) map.get("volume");
                boolean b = socketHelper.setVolume(volume);
                RxBus.getInstance().post(new Event<>(Constant.VOLUME, b));
            }
            break;
            case Constant.SEARCH_BLUETOOTH_LIST: {
                List list = socketHelper.readBluetoothList();
                RxBus.getInstance().post(new Event<>(Constant.SEARCH_BLUETOOTH_LIST, list));
            }
            break;
            case Constant.CONNECT_BLUETOOTH: {
                String bluetoothAddress = (String) map.get("bluetooth_address");
                boolean b = socketHelper.connectBluetooth(bluetoothAddress);
                RxBus.getInstance().post(new Event<>(Constant.CONNECT_BLUETOOTH, b));
            }
            break;
            case Constant.DEVICE_STATUS: {
                // The payload here is a DeviceState object, not a boolean, so the type of an
                // Event's payload depends on its code.
                DeviceState deviceState = socketHelper.readDeviceState();
                RxBus.getInstance().post(new Event<>(Constant.DEVICE_STATUS, deviceState));

            }
            break;
            case Constant.CURRENT_POSITION: {
                // The int result is autoboxed into the Event, so subscribers receive an Integer
                // under CURRENT_POSITION and CURRENT_LIST_POSITION.
                int position = socketHelper.readCurrentPosition();
                RxBus.getInstance().post(new Event<>(Constant.CURRENT_POSITION, position));
            }
            break;
            case Constant.CURRENT_NAME: {
                String currentName = socketHelper.readCurrentName();
                RxBus.getInstance().post(new Event<>(Constant.CURRENT_NAME, currentName));
            }
            break;
            case Constant.CURRENT_LIST_POSITION: {
                int position = socketHelper.readCurrentListPosition();
                RxBus.getInstance().post(new Event<>(Constant.CURRENT_LIST_POSITION, position));
            }
            break;
            case Constant.CURRENT_LIST_NAME: {
                String listName = socketHelper.readCurrentListName();
                RxBus.getInstance().post(new Event<>(Constant.CURRENT_LIST_NAME, listName));
            }
            break;
            case Constant.READ_CURRENT_LIST: {
                List list = socketHelper.readCurrentPlayList();
                RxBus.getInstance().post(new Event<>(Constant.READ_CURRENT_LIST, list));
            }
            break;
            case Constant.PAUSE: {
                boolean b = socketHelper.pausePlayer();
                RxBus.getInstance().post(new Event<>(Constant.PAUSE, b));
            }
            break;
            case Constant.RESUME: {
                boolean b = socketHelper.resumePlayer();
                RxBus.getInstance().post(new Event<>(Constant.RESUME, b));
            }
            break;
            case Constant.SERVER_TYPE: {
                // SERVER_TYPE, SWITCH_INTERVAL and MOTOR_SPEED pass their int unchanged; any
                // encoding of the value is left to the helper.
                int serverType = (int) map.get("server_type");
                boolean b = socketHelper.setServerType(serverType);
                RxBus.getInstance().post(new Event<>(Constant.SERVER_TYPE, b));
            }
            break;
            case Constant.SYSTEM_REBOOT: {
                boolean b = socketHelper.restartSystem();
                RxBus.getInstance().post(new Event<>(Constant.SYSTEM_REBOOT, b));
            }
            break;
            case Constant.SWITCH_INTERVAL: {
                int interval = (int) map.get("switch_interval");
                boolean b = socketHelper.setSwitchInterval(interval);
                RxBus.getInstance().post(new Event<>(Constant.SWITCH_INTERVAL, b));
            }
            break;
            case Constant.MOTOR_SPEED: {
                int speed = (int) map.get("motor_speed");
                boolean b = socketHelper.setMotorSpeed(speed);
                RxBus.getInstance().post(new Event<>(Constant.MOTOR_SPEED, b));
            }
            break;
            case Constant.REMOTE_CONTROL: {
                // The map must hold a Boolean here; a stored string "true" or an int 1 throws
                // ClassCastException in the cast.
                boolean remoteControl = (boolean) map.get("remote_control");
                boolean b = socketHelper.setRemoteControl(remoteControl);
                RxBus.getInstance().post(new Event<>(Constant.REMOTE_CONTROL, b));
            }
            break;
            case Constant.REMOTE_EMERGENCY: {
                // The "remote_emergency" key feeds setMotorEmergency, so the key name and the
                // helper name differ.
                boolean remoteEmergency = (boolean) map.get("remote_emergency");
                boolean b = socketHelper.setMotorEmergency(remoteEmergency);
                RxBus.getInstance().post(new Event<>(Constant.REMOTE_EMERGENCY, b));
            }
            break;
            case Constant.HOTSPOT_MODE: {
                // HOTSPOT_MODE, BREATH_SWITCH, BLUETOOTH_SWITCH and AUTO_START_SWITCH take an int,
                // not a boolean, so callers must store an Integer even for on/off settings.
                int hotspotMode = (int) map.get("hotspot_mode");
                boolean b = socketHelper.setDeviceHotspot(hotspotMode);
                RxBus.getInstance().post(new Event<>(Constant.HOTSPOT_MODE, b));
            }
            break;
            case Constant.BREATH_SWITCH: {
                int breath = (int) map.get("breath");
                boolean b = socketHelper.setBreath(breath);
                RxBus.getInstance().post(new Event<>(Constant.BREATH_SWITCH, b));
            }
            break;
            case Constant.BLUETOOTH_SWITCH: {
                int bluetooth = (int) map.get("bluetooth");
                boolean b = socketHelper.setBluetooth(bluetooth);
                RxBus.getInstance().post(new Event<>(Constant.BLUETOOTH_SWITCH, b));
            }
            break;
            case Constant.AUTO_START_SWITCH: {
                int autoStart = (int) map.get("auto_start");
                boolean b = socketHelper.setSelfStart(autoStart);
                RxBus.getInstance().post(new Event<>(Constant.AUTO_START_SWITCH, b));
            }
            break;
            case Constant.G4_SWITCH: {
                // The key is the literal "4G" and must hold a Boolean.
                boolean has4G = (boolean) map.get("4G");
                boolean b = socketHelper.setDevice4G(has4G);
                RxBus.getInstance().post(new Event<>(Constant.G4_SWITCH, b));
            }
            break;
            case Constant.HOLOGRAPHIC_DESKTOP: {
                boolean isHDT = (boolean) map.get("4G");
                boolean b = socketHelper.setHolographicDeskTop(isHDT);
                RxBus.getInstance().post(new Event<>(Constant.HOLOGRAPHIC_DESKTOP, b));
            }
            break;
            case Constant.KEY_CODE: {
                // The key code is forwarded unchanged to sendKeyCode.
                int keyCode = (int) map.get("key_code");
                boolean b = socketHelper.sendKeyCode(keyCode);
                RxBus.getInstance().post(new Event<>(Constant.KEY_CODE, b));
            }
            break;
            case Constant.UNINSTALL: {
                boolean b = socketHelper.uninstall();
                RxBus.getInstance().post(new Event<>(Constant.UNINSTALL, b));
            }
            break;
            case Constant.THIRD_PARTY: {
                // THIRD_PARTY and UNINSTALL post only the helper's boolean result.
                boolean isThirdParty = (boolean) map.get("third_party");
                boolean b = socketHelper.setThirdPartyStartUp(isThirdParty);
                RxBus.getInstance().post(new Event<>(Constant.THIRD_PARTY, b));
            }
            break;
            case Constant.MODIFY_CONNECT_PASS: {
                // The new password is passed as stored in the map; if the key is absent it arrives
                // as null.
                String password = (String) map.get("connect_password");
                boolean b = socketHelper.modifyConnectPassword(password);
                RxBus.getInstance().post(new Event<>(Constant.MODIFY_CONNECT_PASS, b));
            }
            break;
            case Constant.RESET_CONNECT_PASS: {
                boolean b = socketHelper.resetConnectPassword();
                RxBus.getInstance().post(new Event<>(Constant.RESET_CONNECT_PASS, b));
            }
            break;
            case Constant.HORIZONTAL_OFFSET: {
                // Each geometry setting has its own int key, for example "horizontal_offset" for
                // setHorizontalOffset. A map built for one of these cases works for another only
                // if the key is renamed as well as the code.
                int horizontalOffset = (int) map.get("horizontal_offset");
                boolean b = socketHelper.setHorizontalOffset(horizontalOffset);
                RxBus.getInstance().post(new Event<>(Constant.HORIZONTAL_OFFSET, b));
            }
            break;
            case Constant.VERTICAL_OFFSET: {
                int verticalOffset = (int) map.get("vertical_offset");
                boolean b = socketHelper.setVerticalOffset(verticalOffset);
                RxBus.getInstance().post(new Event<>(Constant.VERTICAL_OFFSET, b));
            }
            break;
            case Constant.SHADER_MODE: {
                int shaderMode = (int) map.get("shader_mode");
                boolean b = socketHelper.setShaderMode(shaderMode);
                RxBus.getInstance().post(new Event<>(Constant.SHADER_MODE, b));
            }
            break;
            case Constant.WHITE_BACKGROUND: {
                int whiteBackgroundMode = (int) map.get("white_background_mode");
                boolean b = socketHelper.setWhiteBackground(whiteBackgroundMode);
                RxBus.getInstance().post(new Event<>(Constant.WHITE_BACKGROUND, b));
            }
            break;
            case Constant.INNER_LENGTH: {
                int innerLength = (int) map.get("inner_length");
                boolean b = socketHelper.setInnerLength(innerLength);
                RxBus.getInstance().post(new Event<>(Constant.INNER_LENGTH, b));
            }
            break;
            case Constant.BLUR_LENGTH: {
                int blurLength = (int) map.get("blur_length");
                boolean b = socketHelper.setBlurLength(blurLength);
                RxBus.getInstance().post(new Event<>(Constant.BLUR_LENGTH, b));
            }
            break;
            case Constant.RIGHT_ANGLE: {
                // The eight side cases, angle and distance for right, top, left and bottom, share
                // one pattern: one int key, one setter, one boolean event under the same code.
                int rightSideAngle = (int) map.get("right_angle");
                boolean b = socketHelper.setRightAngle(rightSideAngle);
                RxBus.getInstance().post(new Event<>(Constant.RIGHT_ANGLE, b));
            }
            break;
            case Constant.RIGHT_DISTANCE: {
                int rightSideDistance = (int) map.get("right_distance");
                boolean b = socketHelper.setRightDistance(rightSideDistance);
                RxBus.getInstance().post(new Event<>(Constant.RIGHT_DISTANCE, b));
            }
            break;
            case Constant.TOP_ANGLE: {
                int topAngle = (int) map.get("top_angle");
                boolean b = socketHelper.setTopAngle(topAngle);
                RxBus.getInstance().post(new Event<>(Constant.TOP_ANGLE, b));
            }
            break;
            case Constant.TOP_DISTANCE: {
                int topDistance = (int) map.get("top_distance");
                boolean b = socketHelper.setTopDistance(topDistance);
                RxBus.getInstance().post(new Event<>(Constant.TOP_DISTANCE, b));
            }
            break;
            case Constant.LEFT_ANGLE: {
                int leftAngle = (int) map.get("left_angle");
                boolean b = socketHelper.setLeftAngle(leftAngle);
                RxBus.getInstance().post(new Event<>(Constant.LEFT_ANGLE, b));
            }
            break;
            case Constant.LEFT_DISTANCE: {
                int leftDistance = (int) map.get("left_distance");
                boolean b = socketHelper.setLeftDistance(leftDistance);
                RxBus.getInstance().post(new Event<>(Constant.LEFT_DISTANCE, b));
            }
            break;
            case Constant.BOTTOM_ANGLE: {
                int bottomAngle = (int) map.get("bottom_angle");
                boolean b = socketHelper.setBottomAngle(bottomAngle);
                RxBus.getInstance().post(new Event<>(Constant.BOTTOM_ANGLE, b));
            }
            break;
            case Constant.BOTTOM_DISTANCE: {
                int bottomDistance = (int) map.get("bottom_distance");
                boolean b = socketHelper.setBottomDistance(bottomDistance);
                RxBus.getInstance().post(new Event<>(Constant.BOTTOM_DISTANCE, b));
            }
            break;
            case Constant.SHADER_CONFIG: {
                // SHADER_CONFIG reads the settings back as a ShaderConfig object, so it pairs with
                // the setter cases above; none of those setter cases returns the updated values.
                ShaderConfig shaderConfig = socketHelper.readShaderConfig();
                RxBus.getInstance().post(new Event<>(Constant.SHADER_CONFIG, shaderConfig));
            }
            break;
            case Constant.DEVICE_MODE: {
                // The "device_mode" int is passed unchanged to setDeviceMode.
                int deviceMode = (int) map.get("device_mode");
                boolean b = socketHelper.setDeviceMode(deviceMode);
                RxBus.getInstance().post(new Event<>(Constant.DEVICE_MODE, b));
            }
            break;
            case Constant.PROOFREADING_TIME: {
                // PROOFREADING_TIME takes no arguments from the map.
                boolean b = socketHelper.proofreadingTime();
                RxBus.getInstance().post(new Event<>(Constant.PROOFREADING_TIME, b));
            }
            break;
            case Constant.UPDATE_FILE: {
                // This is the last case, so no break is needed. The file path string is handed to
                // sendUpdateFile, which performs the transfer on this worker thread, so later
                // queued commands wait until it returns.
                String filePath = (String) map.get("file_path");
                boolean b = socketHelper.sendUpdateFile(filePath);
                RxBus.getInstance().post(new Event<>(Constant.UPDATE_FILE, b));
            }
        }
    }

    /**
     * Registers an anonymous CallBack and returns as soon as searchDeviceIp returns. The posting
     * happens on whatever thread searchDeviceIp uses to call back.
     */
    private void searchDevice() {

        // The search result is always posted under SEARCHER_DEVICE, in both the success and the
        // failure callback.
        socketHelper.searchDeviceIp(new CallBack() {
            @Override
            public void onSuccess(List<SsdpDevice> list) {
                // The list is posted as received from the callback, without being copied or
                // filtered.
                RxBus.getInstance().post(new Event<>(Constant.SEARCHER_DEVICE, list));
            }

            @Override
            public void onFailed() {
                // Failure posts a null payload rather than an empty list, so SEARCHER_DEVICE
                // subscribers must check for null.
                RxBus.getInstance().post(new Event<>(Constant.SEARCHER_DEVICE, null));
            }
        });
    }
}
