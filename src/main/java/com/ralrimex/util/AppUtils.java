package com.ralrimex.util;

import android.content.pm.PackageManager;

import com.ralrimex.MyApplication;

/**
 * Facts about this app.
 */
public class AppUtils {

    /**
     * The versionCode of the installed app, or -1 where it can't be read.
     */
    public static int getAppVersionCode() {
        try {
            return MyApplication.mContext.getPackageManager()
                    .getPackageInfo(MyApplication.mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
