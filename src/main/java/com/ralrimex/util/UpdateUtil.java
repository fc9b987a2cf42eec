package com.ralrimex.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ralrimex.MyApplication;

/**
 * Downloads a new version of the app through the system's DownloadManager; UpdateReceiver
 * installs it when the download completes.
 */
public class UpdateUtil {

    public static void updateApp(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(MyApplication.mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager manager = (DownloadManager) MyApplication.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        MyApplication.mDownLoadId = manager.enqueue(request);
    }
}
