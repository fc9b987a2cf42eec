package com.ralrimex;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belnetia.pov.model.FileItem;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.ralrimex.connection.TransferHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the page screens, kept in static fields that the screens and DeviceControl
 * read and write directly, plus a few helpers they use.
 */
public class AppState {
    /**
     * Busy flags. A screen clears its flag before a device command and DeviceControl sets it back
     * when the result comes: idle for the main screen, canSendCommand for the settings, shader and
     * mode screens, commandReady for the angle and light screens.
     */
    public static volatile boolean idle = true;
    public static volatile boolean canSendCommand = true;
    public static volatile boolean commandReady = true;
    /**
     * Set while a picked file is transcoded and uploaded, and while a reordered list is saved.
     */
    public static volatile boolean transcoding = false;

    // Device values, as last read from the device or sent to it:
    public static int switchState;
    public static int selectedIndex = -1;
    public static int electricStatus;
    public static int bluetoothStatus;
    public static int breathStatus;
    public static int timerStatus;
    public static int volumeSize;
    public static int lightSize;
    public static int brightness;
    public static int angle;
    public static int horizontalOffset;
    public static int verticalOffset;
    public static long storageSpace;
    public static String baseBoardVersion;
    public static String coreBoardVersion;
    public static boolean modeSwitchVisible;

    // Shader values:
    public static int shaderMode;
    public static int shaderEnabled;
    public static int shaderInner;
    public static int shaderFuzzy;
    public static int shaderRightAngle;
    public static int shaderRightDistance;
    public static int shaderTopAngle;
    public static int shaderTopDistance;
    public static int shaderLeftAngle;
    public static int shaderLeftDistance;
    public static int shaderBottomAngle;
    public static int shaderBottomDistance;

    // Connection: the chosen address and resolution (null until chosen) and the found device.
    public static String ip;
    public static String memory;
    public static boolean connected;
    public static String deviceName;
    public static String deviceAddress;

    public static MyApplication application;
    public static Context appContext;
    public static FFmpeg ffmpeg;
    /**
     * The page main screen's handler, given through MyApplication.setHandler.
     */
    public static Handler handler;

    // The main screen's play list work:
    public static String newName;
    public static String sourcePath;
    public static int deleteIndex;
    public static List<FileItem> savedList = new ArrayList<>();

    private static final int NAME_MAX_LENGTH = 32;
    /**
     * Characters a device file name may not hold: path separators, those file systems refuse,
     * and the comma that separates the fields of a play list line.
     */
    private static final String NAME_FORBIDDEN = "\\/:*?\"<>|,\r\n";

    /**
     * Keeps a copy of the play list in its new order; DeviceControl.saveChanges sends it.
     */
    public static void saveList(List<FileItem> items) {
        savedList = new ArrayList<>(items);
    }

    /**
     * Starts transcoding the picked file; video tells a video from a picture, which FFmpegUtils
     * also tells by the name. The result comes to the main screen as 311 or 312.
     */
    public static void setSource(String path, boolean video) {
        sourcePath = path;
        TransferHelper.transcode(path);
    }

    public static void sendEvent(int what) {
        sendEvent(what, null);
    }

    /**
     * Posts a message with the given code to the page main screen's handler, if it has one.
     */
    public static void sendEvent(int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * The file name of path without its extension: "/a/clip.v2.mov" gives "clip.v2".
     */
    public static String displayName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Limits a name field to NAME_MAX_LENGTH characters, the text already in it too.
     */
    public static void bindNameInput(EditText input) {
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        if (input.length() > NAME_MAX_LENGTH) {
            input.getText().delete(NAME_MAX_LENGTH, input.length());
        }
    }

    /**
     * Removes from a name field, now and as it changes, every character a device file name may not
     * hold.
     */
    public static void watchNameInput(final EditText input) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = s.length() - 1; i >= 0; i--) {
                    if (NAME_FORBIDDEN.indexOf(s.charAt(i)) >= 0) {
                        // Deleting changes the text again, and the listener runs once more.
                        s.delete(i, i + 1);
                        return;
                    }
                }
            }
        };
        input.addTextChangedListener(watcher);
        watcher.afterTextChanged(input.getText());
    }

    /**
     * The angle in degrees, 0 to 180, at center between the rays to first and second.
     */
    public static double calculateAngle(Point center, Point first, Point second) {
        double ax = first.x - center.x, ay = first.y - center.y;
        double bx = second.x - center.x, by = second.y - center.y;
        double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
        if (lengths == 0) {
            return 0;
        }
        double cos = Math.max(-1, Math.min(1, (ax * bx + ay * by) / lengths));
        return Math.toDegrees(Math.acos(cos));
    }

    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
