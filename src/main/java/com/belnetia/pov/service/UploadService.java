/*
 * Uploads one video file on the IntentService worker thread and reports the outcome on the RxBus.
 * TransCodeService starts it through startService with the transcoded file path. onHandleIntent
 * reads that path back under the "path" key and passes it to TaskUtil's sendVideoFile. The upload
 * callback then posts UPLOAD_SUCCESS with the list of file items, or UPLOAD_FAILED with the
 * failure text.
 */
package com.belnetia.pov.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belnetia.pov.Constant;
import com.belnetia.pov.ffmpeg.UploadCallBack;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.task.TaskUtil;
import com.belnetia.pov.util.RxBus;

import java.util.List;

public class UploadService extends IntentService {

    public UploadService() {
        super("UploadService");
    }

    public static void startService(Context context, String path) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing extra yields a null path, which is passed on to sendVideoFile unchanged.
            String path = intent.getStringExtra("path");
            TaskUtil.getInstance(getApplicationContext()).sendVideoFile(path, new UploadCallBack() {
                @Override
                public void onSuccess(List<FileItem> files) {
                    RxBus.getInstance().post(new Event<List<FileItem>>(Constant.UPLOAD_SUCCESS, files));
                }

                @Override
                public void onFailed(String info) {
                    RxBus.getInstance().post(new Event<>(Constant.UPLOAD_FAILED, info));
                }
            });
        } catch (Exception e) {
            // Posted with the same code as the callback failure.
            e.printStackTrace();
            // Throwable.getMessage() can be null, so subscribers may receive a failure event that
            // carries no text.
            RxBus.getInstance().post(new Event<>(Constant.UPLOAD_FAILED, e.getMessage()));
        }
    }
}
