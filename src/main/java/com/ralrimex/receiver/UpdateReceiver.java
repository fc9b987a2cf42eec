/*
 * Reacts to the system's download-complete broadcast, matching it to the update download whose id
 * UpdateUtil stored in MyApplication.mDownLoadId.
 */
package com.ralrimex.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralrimex.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.model.Event;
import com.ralrimex.util.RxBus;

/**
 * When the app's update download completes, opens the installer on the downloaded APK; a failed
 * download posts RB_UPDATE_FAILD.
 */
public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 stands for a missing extra, and completions of other downloads fail the check below
        // and are ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != MyApplication.mDownLoadId) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager returns null here when the download did not succeed, so null is taken as
        // failure.
        Uri apk = manager.getUriForDownloadedFile(id);
        if (apk == null) {
            RxBus.getInstance().post(new Event(Constant.RB_UPDATE_FAILD, null));
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a receiver's context is not an Activity; the read grant lets
        // the installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }
}
