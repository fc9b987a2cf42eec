/*
 * Converts a recorded video file with FFmpeg on the IntentService worker thread and chains the
 * result into the upload step. Callers use the static startService helpers, which pack the path,
 * file name, frame rate and cylindrical flag into intent extras. onHandleIntent reads them back
 * under the same keys and picks the cylindrical or plain transcode. A successful transcode starts
 * UploadService with the output path, while failures are posted as events on the RxBus rather than
 * returned to the caller.
 */
package com.belnetia.pov.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belnetia.pov.Constant;
import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.ffmpeg.TransCodeCallBack;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.util.RxBus;

public class TransCodeService extends IntentService {

    public TransCodeService() {
        super("TransCodeService");
    }

    /**
     * This overload is the plain transcode: it forwards with isCylindrical set to false.
     */
    public static void startService(Context context, String path, String fileName, int fileFrameRate) {
        startService(context, path,fileName,fileFrameRate, false);
    }

    /**
     * The extra keys written here must match the ones read in onHandleIntent; a mismatched key
     * would silently fall back to the defaults there: null strings, FRAME_RATE and false.
     */
    public static void startService(Context context, String path, String fileName, int fileFrameRate, boolean isCylindrical) {
        Intent intent = new Intent(context, TransCodeService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("file_name", fileName);
        intent.putExtra("file_frame_rate", fileFrameRate);
        intent.putExtra("is_cylindrical", isCylindrical);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        String path = intent.getStringExtra("path");
        String fileName = intent.getStringExtra("file_name");
        // The default applies only when the intent lacks the key; both startService helpers always
        // set it.
        int fileFrameRate = intent.getIntExtra("file_frame_rate", FFmpegUtils.FRAME_RATE);
        boolean isCylindrical = intent.getBooleanExtra("is_cylindrical", false);

        try {
            // For example, startService(context, path, name, 30, true) takes this branch and
            // transcodes at 30 frames per second.
            if (isCylindrical) {
                FFmpegUtils.getInstance().transCodeCylindricalFile(path, fileName, fileFrameRate, new TransCodeCallBack() {
                    // the transcoded file is handed on for upload
                    @Override
                    public void onSuccess(String path) {
                        // This path parameter shadows the outer one: it is the transcoded output
                        // file, not the input path from the intent.
                        UploadService.startService(getApplicationContext(), path);
                    }

                    @Override
                    public void onFailed(String info) {
                        // Callback failures post TRANSCODE_FAILED; exceptions thrown while starting
                        // the transcode post UPLOAD_FAILED instead.
                        RxBus.getInstance().post(new Event<>(Constant.TRANSCODE_FAILED, info));
                    }
                });
            } else {
                FFmpegUtils.getInstance().transCodeFile(path, fileName, fileFrameRate, new TransCodeCallBack() {
                    // the transcoded file is handed on for upload
                    @Override
                    public void onSuccess(String path) {
                        UploadService.startService(getApplicationContext(), path);
                    }

                    @Override
                    public void onFailed(String info) {
                        RxBus.getInstance().post(new Event<>(Constant.TRANSCODE_FAILED, info));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // UploadService also posts UPLOAD_FAILED for a failed upload, so subscribers see both
            // cases under one code.
            RxBus.getInstance().post(new Event<>(Constant.UPLOAD_FAILED, e.getMessage()));
        }
    }
    
}
