package com.ralrimex.connection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.ffmpeg.TransCodeCallBack;
import com.ralrimex.AppState;

/**
 * Transfer of the file picked on the page main screen. The transcode runs through FFmpegUtils; its
 * output waits in outputPath until the screen, told 311, has DeviceControl upload it. A failed
 * transcode is 312.
 */
public class TransferHelper {
    private static final String TAG = "TransferHelper";

    public static String outputPath;

    /**
     * Transcodes path into an mp4 named AppState.newName, at the resolution of the chosen model
     * when one was chosen.
     */
    public static void transcode(String path) {
        if (!TextUtils.isEmpty(AppState.memory)) {
            FFmpegUtils.RESOLUTION = AppState.memory + "*" + AppState.memory;
        }
        try {
            FFmpegUtils.getInstance().transCodeFile(path, AppState.newName, FFmpegUtils.FRAME_RATE, new TransCodeCallBack() {
                @Override
                public void onSuccess(String output) {
                    outputPath = output;
                    AppState.sendEvent(311);
                }

                @Override
                public void onFailed(String msg) {
                    Log.d(TAG, msg);
                    AppState.sendEvent(312);
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "transcode: " + e.getMessage());
            AppState.sendEvent(312);
        }
    }

    /**
     * Clears the transfer state once an upload has ended, so another file may be picked.
     */
    public static void reset(Context context) {
        AppState.transcoding = false;
        AppState.sourcePath = null;
        outputPath = null;
    }
}
