/*
 * Declares the operations CommandFactory offers, so callers can hold the factory through this
 * type. The calls fall into setup and teardown, callback registration, pass-through state for
 * looping, repeat and connection, and one method per device command. In CommandFactory an init
 * must come first. The command methods return void, so the Event stream behind addCommandCallBack
 * is the channel offered for anything coming back.
 */
package com.belnetia.pov.factory;

import android.content.Context;

import com.belnetia.pov.model.FileItem;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.List;

public interface ICommandFactory {


    /**
     * CommandFactory needs one of the init forms before other calls, and it needs the Context form
     * for the video-sending methods to do anything.
     */
    void init(Context context);

    void init();

    /**
     * In CommandFactory this disconnects and then removes all callbacks, leaving the factory ready
     * for reuse.
     */
    void release();

    void proofreadingTime();

    void setLooping(boolean looping);

    boolean isLooping();

    void setRepeat(int repeat);

    int getRepeat();

    boolean isConnect();

    /**
     * The overloads differ in how long the subscription lasts: until it is removed, or until the
     * given activity or fragment lifecycle event.
     */
    void addCommandCallBack(ResultCallBack resultCallBack);

    void addCommandCallBack(ResultCallBack resultCallBack, LifecycleProvider<ActivityEvent> provider, ActivityEvent event);

    void addCommandCallBack(ResultCallBack resultCallBack, LifecycleProvider<FragmentEvent> provider, FragmentEvent event);

    void removeCommandCallBack();

    void connect(String deviceSn);

    void connect(String ip, String password, String deviceSn);

    void disconnect();

    void search();

    void readCurrentList();

    void readFileList();

    void readPlayList(int index);

    void readVideoList();

    void updatePlayList(List<FileItem> list);

    void updatePlayList(String listName, List<FileItem> list);

    void openDevice();

    void closeDevice();

    void player(int index);

    void readStatus();

    void pause();

    void resume();

    /**
     * Video forms accept an optional output name and frame rate. The cylindrical forms add an
     * extra flag passed to TransCodeService.
     */
    void sendVideoFile(String filePath);

    void sendVideoFile(String filePath, int fps);

    void sendVideoFile(String filePath, String outputFileName);

    void sendVideoFile(String filePath, String outputFileName, int fps);

    void sendCylindricalVideoFile(String filePath, String outputFileName);

    void sendCylindricalVideoFile(String filePath, String outputFileName, int fps);

    void sendUpdateFile(String filePath);

    void sta2Ap();

    void ap2Sta(String wifiName, String wifiPassword);

    void setHorizontalOffset(int horizontalOffset);

    void setVerticalOffset(int verticalOffset);

    void setShaderMode(int shaderMode);

    void setWhiteBackground(int whiteBackgroundMode);

    void setInnerLength(int inner_length);

    void setBlurLength(int blur_length);

    void setRightAngle(int right_angle);

    void setRightDistance(int right_distance);

    void setTopAngle(int top_angle);

    void setTopDistance(int top_distance);

    void setLeftAngle(int left_angle);

    void setLeftDistance(int left_distance);

    void setBottomAngle(int bottom_angle);

    void setBottomDistance(int bottom_distance);

    void readShaderConfig();

    void setLight(int light);

    void setAngle(int angle);

    void removeVideo(int index);

    void deleteVideo(int index);

    void deleteList(int index);

    void useList(int index);

    void clearList();

    void clearAllVideo();

    void openTiming(String startTime, String endTime);

    void closeTiming();

    void setVolume(int volume);

    void setBreath(int breath);

    void setBluetooth(int bluetooth);

    void setAutoStart(int autoStart);

    void connectBluetooth(String mac);

    void readBluetoothList();

    /**
     * Each read method only sends a request and returns nothing.
     */
    void readCurrentPosition();

    void readCurrentListPosition();

    void readCurrentListName();

    void setServerType(int serverType);

    void restartSystem();

    void setSwitchInterval(int interval);

    void setMotorSpeed(int speed);

    void setRemoteControl(boolean enable);

    void setMotorEmergency(boolean enable);

    void modifyConnectPwd(String pwd);

    void resetConnectPwd();

    void setHotspotMode(int hotspot);

    void setDevice4G(boolean enable);

    void setDeskTopSwitch(boolean enable);

    void sendKeyCode(int keyCode);

    void uninstallApp();

    void setDefaultStartUpSwitch(boolean enable);

    void setDeviceMode(int deviceMode);

    void readCurrentName();
}
