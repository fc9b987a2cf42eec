/*
 * Turns device operations into command maps for a shared TaskUtil, sends video files to
 * TransCodeService instead, and forwards every Event posted on RxBus to registered ResultCallBack
 * listeners on the main thread. All state is static: one reused ArrayMap, the TaskUtil, a
 * CompositeDisposable holding callback subscriptions, and an optional Context. One of the init
 * methods must run before any command or addCommandCallBack, because those fields start null. A
 * map command clears the map, puts its type and arguments, then calls execTask. release() sends a
 * disconnect and drops every callback subscription.
 */
package com.belnetia.pov.factory;

import android.content.Context;
import android.util.ArrayMap;

import com.belnetia.pov.Constant;
import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.service.TransCodeService;
import com.belnetia.pov.task.TaskUtil;
import com.belnetia.pov.util.RxBus;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Each command is handed to TaskUtil as a map whose "type" entry holds the command code.
 */
public class CommandFactory implements ICommandFactory {
    /**
     * Only init(Context) sets this, and init() leaves any earlier value in place. The
     * sendVideoFile and sendCylindricalVideoFile methods do nothing while it is null.
     */
    private static Context mContext;
    private static CommandFactory mInstance;
    /**
     * One map reused by every command. It is a raw type, so String, Integer, Boolean and List
     * values all go in under string keys.
     */
    private static ArrayMap mMap;
    /**
     * Created once, by whichever init runs first. If init() runs first, TaskUtil.getInstance
     * receives null, and a later init(Context) never calls getInstance again.
     */
    private static TaskUtil mTaskUtil;
    /**
     * Holds every subscription made by addCommandCallBack, so that removeCommandCallBack can
     * dispose of them together.
     */
    private static CompositeDisposable mCompositeDisposable;

    /**
     * Private so that getInstance is the only way to get an instance; the fields are static, so
     * the instance itself carries no state.
     */
    private CommandFactory() {
    }

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static CommandFactory getInstance() {
        if (mInstance == null) {
            synchronized (CommandFactory.class) {
                if (mInstance == null) {
                    mInstance = new CommandFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Looping, repeat and connection state live in TaskUtil. These five methods only pass through
     * to it and need an init to have run first.
     */
    @Override
    public void setLooping(boolean looping) {
        mTaskUtil.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return mTaskUtil.isLooping();
    }

    @Override
    public void setRepeat(int repeat) {
        mTaskUtil.setRepeat(repeat);
    }

    @Override
    public int getRepeat() {
        return mTaskUtil.getRepeat();
    }

    @Override
    public boolean isConnect() {
        return mTaskUtil.isConnect();
    }

    /**
     * 初始化
     *
     * @param context 用于启动转码服务
     */
    @Override
    public void init(Context context) {
        // Each field is created only when null, so calling init again keeps the existing map,
        // TaskUtil and subscriptions; only the context is replaced.
        mContext = context;
        if (mMap == null) {
            mMap = new ArrayMap();
        }
        if (mTaskUtil == null) {
            mTaskUtil = TaskUtil.getInstance(context);
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * 初始化,不保存 Context
     */
    @Override
    public void init() {
        // Same as init(Context) but leaves mContext untouched, so video sending works only if an
        // earlier init(Context) stored a context.
        if (mMap == null) {
            mMap = new ArrayMap();
        }
        if (mTaskUtil == null) {
            mTaskUtil = TaskUtil.getInstance(null);
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    /**
     * Queues a disconnect command and then disposes of all callback subscriptions. The fields stay
     * set, so commands can be sent again without a new init. Throws NullPointerException if no
     * init ran, because disconnect uses the map.
     */
    @Override
    public void release() {
        disconnect();
        removeCommandCallBack();
    }


    /**
     * Each call adds another subscription, so registering the same callback twice makes it run
     * twice per Event. A null callback still subscribes but ignores every event. The subscription
     * lasts until removeCommandCallBack or release.
     */
    @Override
    public void addCommandCallBack(ResultCallBack resultCallBack) {
        mCompositeDisposable.add(RxBus.getInstance().toObservable(Event.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event event) throws Exception {
                        if (resultCallBack != null) {
                            resultCallBack.onCallBack(event.getEventType(), event.getEventData());
                        }
                    }
                }));
    }

    @Override
    public void addCommandCallBack(ResultCallBack resultCallBack, LifecycleProvider<ActivityEvent> provider, ActivityEvent event) {
        // bindUntilEvent ends this subscription when the activity reaches the given event, for
        // example ActivityEvent.DESTROY, so the callback does not outlive the screen.
        // removeCommandCallBack can still dispose of it earlier.
        mCompositeDisposable.add(RxBus.getInstance().toObservable(Event.class).compose(provider.bindUntilEvent(event))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event eventData) throws Exception {
                        if (resultCallBack != null) {
                            resultCallBack.onCallBack(eventData.getEventType(), eventData.getEventData());
                        }
                    }
                }));
    }

    @Override
    public void addCommandCallBack(ResultCallBack resultCallBack, LifecycleProvider<FragmentEvent> provider, FragmentEvent event) {
        // Same as the activity form, but bound to a fragment lifecycle event instead.
        mCompositeDisposable.add(RxBus.getInstance().toObservable(Event.class).compose(provider.bindUntilEvent(event))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Event>() {
                    @Override
                    public void accept(Event eventData) throws Exception {
                        if (resultCallBack != null) {
                            resultCallBack.onCallBack(eventData.getEventType(), eventData.getEventData());
                        }
                    }
                }));
    }

    @Override
    public void removeCommandCallBack() {
        if (mCompositeDisposable != null) {
            // clear, unlike dispose, leaves the container usable, so callbacks can be added again
            // after release. The null check makes this safe to call before any init.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void connect(String deviceSn) {
        // Every map command clears first because the map is shared. Without this, keys such as ip
        // or password from an earlier command would travel along with this one.
        mMap.clear();
        mMap.put("type", Constant.CONNECT_AP);
        mMap.put("deviceSn", deviceSn);
        mTaskUtil.execTask(mMap);
    }

    /**
     * Station form: the map ends with four entries, type CONNECT_STATION plus ip, deviceSn and
     * password. The access-point form above has two.
     */
    @Override
    public void connect(String ip, String password, String deviceSn) {
        mMap.clear();
        mMap.put("type", Constant.CONNECT_STATION);
        mMap.put("ip", ip);
        mMap.put("deviceSn", deviceSn);
        mMap.put("password", password);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void disconnect() {
        mMap.clear();
        mMap.put("type", Constant.DISCONNECT);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void search() {
        mMap.clear();
        mMap.put("type", Constant.SEARCHER_DEVICE);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readCurrentList() {
        mMap.clear();
        mMap.put("type", Constant.READ_CURRENT_LIST);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readFileList() {
        mMap.clear();
        mMap.put("type", Constant.READ_FILE_LIST);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The index goes in as an Integer with no range check here. player, removeVideo, deleteVideo,
     * deleteList and useList use the same index key.
     */
    @Override
    public void readPlayList(int index) {
        mMap.clear();
        mMap.put("type", Constant.READ_PLAY_LIST);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readVideoList() {
        mMap.clear();
        mMap.put("type", Constant.READ_VIDEO_LIST);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The list object itself goes into the map under list, not a copy of its items made here.
     */
    @Override
    public void updatePlayList(List<FileItem> list) {
        mMap.clear();
        mMap.put("type", Constant.UPDATE_LIST);
        mMap.put("list", list);
        mTaskUtil.execTask(mMap);
    }

    /**
     * Adds list_name to the same UPDATE_LIST command; the one-argument form sends the list with no
     * name key at all.
     */
    @Override
    public void updatePlayList(String listName, List<FileItem> list) {
        mMap.clear();
        mMap.put("type", Constant.UPDATE_LIST);
        mMap.put("list", list);
        mMap.put("list_name", listName);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void openDevice() {
        mMap.clear();
        mMap.put("type", Constant.OPEN_DEVICE);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void closeDevice() {
        mMap.clear();
        mMap.put("type", Constant.CLOSE_DEVICE);
        mTaskUtil.execTask(mMap);
    }

    /**
     * Same index key as readPlayList. The caller's int passes through unchanged, so 0 and negative
     * values are not filtered here.
     */
    @Override
    public void player(int index) {
        mMap.clear();
        mMap.put("type", Constant.PLAYER);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readStatus() {
        mMap.clear();
        mMap.put("type", Constant.DEVICE_STATUS);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void pause() {
        mMap.clear();
        mMap.put("type", Constant.PAUSE);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void resume() {
        mMap.clear();
        mMap.put("type", Constant.RESUME);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void sendVideoFile(final String filePath) {
        // Video files do not use the command map. They start TransCodeService, which needs the
        // stored context, so nothing happens when only init() ran or no init ran at all. This
        // overload and the fps one pass a null output file name.
        if (mContext != null) {
            TransCodeService.startService(mContext, filePath, null,
                    FFmpegUtils.FRAME_RATE);
        }
    }

    /**
     * fps goes straight to TransCodeService with no range check, so 0 or negative values are not
     * rejected here.
     */
    @Override
    public void sendVideoFile(final String filePath, int fps) {
        if (mContext != null) {
            TransCodeService.startService(mContext, filePath, null,
                    fps);
        }
    }

    @Override
    public void sendVideoFile(final String filePath, String outputFileName) {
        if (mContext != null) {
            TransCodeService.startService(mContext, filePath, outputFileName,
                    FFmpegUtils.FRAME_RATE);
        }
    }

    /**
     * The general form. The other sendVideoFile overloads call TransCodeService the same way,
     * filling in null for the output name and FFmpegUtils.FRAME_RATE for fps when those are not
     * given.
     */
    @Override
    public void sendVideoFile(final String filePath, String outputFileName, int fps) {
        if (mContext != null) {
            TransCodeService.startService(mContext, filePath, outputFileName,
                    fps);
        }
    }

    @Override
    public void sendCylindricalVideoFile(String filePath, String outputFileName) {
        if (mContext != null) {
            // The trailing true is the only difference from sendVideoFile with an output file name
            // and frame rate.
            TransCodeService.startService(mContext, filePath, outputFileName,
                    FFmpegUtils.FRAME_RATE, true);
        }
    }

    /**
     * As above, but with a frame rate chosen by the caller instead of FFmpegUtils.FRAME_RATE.
     */
    @Override
    public void sendCylindricalVideoFile(String filePath, String outputFileName, int fps) {
        if (mContext != null) {
            TransCodeService.startService(mContext, filePath, outputFileName,
                    fps, true);
        }
    }

    @Override
    public void sendUpdateFile(String filePath) {

        // Unlike video files, an update file goes through the command map as a path under
        // file_path. It therefore needs only an init, not a stored context.
        mMap.clear();
        mMap.put("type", Constant.UPDATE_FILE);
        mMap.put("file_path", filePath);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void sta2Ap() {
        mMap.clear();
        mMap.put("type", Constant.AP_MODE);
        mTaskUtil.execTask(mMap);
    }

    /**
     * Both Wi-Fi values are put in as given; nothing here checks for null or empty strings.
     */
    @Override
    public void ap2Sta(String wifiName, String wifiPassword) {
        mMap.clear();
        mMap.put("type", Constant.STATION_MODE);
        mMap.put("wifi_name", wifiName);
        mMap.put("wifi_password", wifiPassword);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The offset, shader and length setters each send one int under a key that matches their
     * parameter.
     */
    @Override
    public void setHorizontalOffset(int horizontalOffset) {
        mMap.clear();
        mMap.put("type", Constant.HORIZONTAL_OFFSET);
        mMap.put("horizontal_offset", horizontalOffset);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setVerticalOffset(int verticalOffset) {
        mMap.clear();
        mMap.put("type", Constant.VERTICAL_OFFSET);
        mMap.put("vertical_offset", verticalOffset);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setShaderMode(int shaderMode) {
        mMap.clear();
        mMap.put("type", Constant.SHADER_MODE);
        mMap.put("shader_mode", shaderMode);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setWhiteBackground(int whiteBackgroundMode) {
        mMap.clear();
        mMap.put("type", Constant.WHITE_BACKGROUND);
        mMap.put("white_background_mode", whiteBackgroundMode);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setInnerLength(int inner_length) {
        mMap.clear();
        mMap.put("type", Constant.INNER_LENGTH);
        mMap.put("inner_length", inner_length);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setBlurLength(int blur_length) {
        mMap.clear();
        mMap.put("type", Constant.BLUR_LENGTH);
        mMap.put("blur_length", blur_length);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The eight edge setters from here on (angle and distance for right, top, left and bottom)
     * each send one int under a key named like their parameter.
     */
    @Override
    public void setRightAngle(int right_angle) {
        mMap.clear();
        mMap.put("type", Constant.RIGHT_ANGLE);
        mMap.put("right_angle", right_angle);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setRightDistance(int right_distance) {
        mMap.clear();
        mMap.put("type", Constant.RIGHT_DISTANCE);
        mMap.put("right_distance", right_distance);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setTopAngle(int top_angle) {
        mMap.clear();
        mMap.put("type", Constant.TOP_ANGLE);
        mMap.put("top_angle", top_angle);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setTopDistance(int top_distance) {
        mMap.clear();
        mMap.put("type", Constant.TOP_DISTANCE);
        mMap.put("top_distance", top_distance);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setLeftAngle(int left_angle) {
        mMap.clear();
        mMap.put("type", Constant.LEFT_ANGLE);
        mMap.put("left_angle", left_angle);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setLeftDistance(int left_distance) {
        mMap.clear();
        mMap.put("type", Constant.LEFT_DISTANCE);
        mMap.put("left_distance", left_distance);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setBottomAngle(int bottom_angle) {
        mMap.clear();
        mMap.put("type", Constant.BOTTOM_ANGLE);
        mMap.put("bottom_angle", bottom_angle);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setBottomDistance(int bottom_distance) {
        mMap.clear();
        mMap.put("type", Constant.BOTTOM_DISTANCE);
        mMap.put("bottom_distance", bottom_distance);
        mTaskUtil.execTask(mMap);
    }

    /**
     * Carries only the type. Like the other read methods, it returns nothing and only sends the
     * request.
     */
    @Override
    public void readShaderConfig() {
        mMap.clear();
        mMap.put("type", Constant.SHADER_CONFIG);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setLight(int light) {
        mMap.clear();
        mMap.put("type", Constant.LIGHT);
        mMap.put("light", light);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setAngle(int angle) {
        mMap.clear();
        mMap.put("type", Constant.ANGLE);
        mMap.put("angle", angle);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void removeVideo(int index) {
        mMap.clear();
        mMap.put("type", Constant.REMOVE_VIDEO);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void deleteVideo(int index) {
        mMap.clear();
        mMap.put("type", Constant.DELETE_VIDEO);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void deleteList(int index) {
        mMap.clear();
        mMap.put("type", Constant.DELETE_SPECIFIED_LIST);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void useList(int index) {
        mMap.clear();
        mMap.put("type", Constant.USE_LIST);
        mMap.put("index", index);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void clearList() {
        mMap.clear();
        mMap.put("type", Constant.CLEAR_LIST);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void clearAllVideo() {
        mMap.clear();
        mMap.put("type", Constant.CLEAR_ALL_VIDEO);
        mTaskUtil.execTask(mMap);
    }

    /**
     * start_time and end_time are the caller's strings; no format is checked or converted here.
     */
    @Override
    public void openTiming(String startTime, String endTime) {
        mMap.clear();
        mMap.put("type", Constant.OPEN_TIMING);
        mMap.put("start_time", startTime);
        mMap.put("end_time", endTime);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void closeTiming() {
        mMap.clear();
        mMap.put("type", Constant.CLOSE_TIMING);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setVolume(int volume) {
        mMap.clear();
        mMap.put("type", Constant.VOLUME);
        mMap.put("volume", volume);
        mTaskUtil.execTask(mMap);
    }

    /**
     * breath, bluetooth and auto_start are sent as ints, whereas the later switches such as
     * setRemoteControl take a boolean.
     */
    @Override
    public void setBreath(int breath) {
        mMap.clear();
        mMap.put("type", Constant.BREATH_SWITCH);
        mMap.put("breath", breath);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setBluetooth(int bluetooth) {
        mMap.clear();
        mMap.put("type", Constant.BLUETOOTH_SWITCH);
        mMap.put("bluetooth", bluetooth);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setAutoStart(int autoStart) {
        mMap.clear();
        mMap.put("type", Constant.AUTO_START_SWITCH);
        mMap.put("auto_start", autoStart);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The address is stored under bluetooth_address, not under a key named mac.
     */
    @Override
    public void connectBluetooth(String mac) {
        mMap.clear();
        mMap.put("type", Constant.CONNECT_BLUETOOTH);
        mMap.put("bluetooth_address", mac);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readBluetoothList() {
        mMap.clear();
        mMap.put("type", Constant.SEARCH_BLUETOOTH_LIST);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readCurrentPosition() {
        mMap.clear();
        mMap.put("type", Constant.CURRENT_POSITION);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readCurrentName() {
        mMap.clear();
        mMap.put("type", Constant.CURRENT_NAME);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readCurrentListPosition() {
        mMap.clear();
        mMap.put("type", Constant.CURRENT_LIST_POSITION);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void readCurrentListName() {
        mMap.clear();
        mMap.put("type", Constant.CURRENT_LIST_NAME);
        mTaskUtil.execTask(mMap);
    }

    /**
     * serverType is sent as an int with no check against any set of allowed values.
     */
    @Override
    public void setServerType(int serverType) {
        mMap.clear();
        mMap.put("type", Constant.SERVER_TYPE);
        mMap.put("server_type", serverType);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void restartSystem() {
        mMap.clear();
        mMap.put("type", Constant.SYSTEM_REBOOT);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setSwitchInterval(int interval) {
        mMap.clear();
        mMap.put("type", Constant.SWITCH_INTERVAL);
        mMap.put("switch_interval", interval);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setMotorSpeed(int speed) {
        mMap.clear();
        mMap.put("type", Constant.MOTOR_SPEED);
        mMap.put("motor_speed", speed);
        mTaskUtil.execTask(mMap);
    }

    /**
     * enable is autoboxed to a Boolean in the map; for example, true becomes Boolean.TRUE under
     * remote_control.
     */
    @Override
    public void setRemoteControl(boolean enable) {
        mMap.clear();
        mMap.put("type", Constant.REMOTE_CONTROL);
        mMap.put("remote_control", enable);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setMotorEmergency(boolean enable) {
        mMap.clear();
        mMap.put("type", Constant.REMOTE_EMERGENCY);
        mMap.put("remote_emergency", enable);
        mTaskUtil.execTask(mMap);
    }

    /**
     * The new password goes in as the given string under connect_password. resetConnectPwd below
     * sends only the type.
     */
    @Override
    public void modifyConnectPwd(String pwd) {
        mMap.clear();
        mMap.put("type", Constant.MODIFY_CONNECT_PASS);
        mMap.put("connect_password", pwd);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void resetConnectPwd() {
        mMap.clear();
        mMap.put("type", Constant.RESET_CONNECT_PASS);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setHotspotMode(int hotspot) {
        mMap.clear();
        mMap.put("type", Constant.HOTSPOT_MODE);
        mMap.put("hotspot_mode", hotspot);
        mTaskUtil.execTask(mMap);
    }

    /**
     * enable is sent as a Boolean under the key 4G.
     */
    @Override
    public void setDevice4G(boolean enable) {
        mMap.clear();
        mMap.put("type", Constant.G4_SWITCH);
        mMap.put("4G", enable);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setDeskTopSwitch(boolean enable) {
        mMap.clear();
        mMap.put("type", Constant.HOLOGRAPHIC_DESKTOP);
        mMap.put("4G", enable);
        mTaskUtil.execTask(mMap);
    }

    /**
     * keyCode is sent as an int under key_code; this method does not check which codes are
     * accepted.
     */
    @Override
    public void sendKeyCode(int keyCode) {
        mMap.clear();
        mMap.put("type", Constant.KEY_CODE);
        mMap.put("key_code", keyCode);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void uninstallApp() {
        mMap.clear();
        mMap.put("type", Constant.UNINSTALL);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void setDefaultStartUpSwitch(boolean enable) {
        mMap.clear();
        mMap.put("type", Constant.THIRD_PARTY);
        mMap.put("third_party", enable);
        mTaskUtil.execTask(mMap);
    }

    @Override
    public void proofreadingTime() {
        mMap.clear();
        mMap.put("type", Constant.PROOFREADING_TIME);
        mTaskUtil.execTask(mMap);
    }

    /**
     * deviceMode is sent unchecked under device_mode, and the method returns as soon as execTask
     * does.
     */
    @Override
    public void setDeviceMode(int deviceMode) {

        mMap.clear();
        mMap.put("type", Constant.DEVICE_MODE);
        mMap.put("device_mode", deviceMode);
        mTaskUtil.execTask(mMap);
    }
}
