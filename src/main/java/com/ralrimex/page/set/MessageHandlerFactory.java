package com.ralrimex.page.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralrimex.R;
import com.ralrimex.model.UpdateInfo;
import com.ralrimex.util.AppUtils;
import com.ralrimex.util.UpdateUtil;

/**
 * Makes the handler that shows the result of FormSettings' version check, an UpdateInfo: a newer
 * version is offered for download, otherwise the app is reported up to date.
 */
public class MessageHandlerFactory {

    /**
     * The handler runs on the main thread, whichever thread calls this.
     */
    public Handler create() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final UpdateInfo info = (UpdateInfo) msg.obj;
                if (!isNewer(info.getVersion())) {
                    Toast.makeText(info.getContext(), R.string.updateLatest, Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(info.getContext()).setTitle(R.string.updatePopTitle)
                        .setMessage(info.getContext().getString(R.string.updateNewVersion, info.getVersion()))
                        .setPositiveButton(R.string.updateDownload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UpdateUtil.updateApp(info.getUrl());
                            }
                        })
                        .setNegativeButton(R.string.tipCancel, null).create().show();
            }
        };
    }

    /**
     * The server's version is a version code, as the app's own.
     */
    private static boolean isNewer(String version) {
        try {
            return Integer.parseInt(version.trim()) > AppUtils.getAppVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
