/*
 * Uses the application context, so no Activity is needed, but calls must come from a thread with a
 * Looper, such as the main thread.
 */
package com.ralrimex.util;

import android.widget.Toast;

import com.ralrimex.MyApplication;

/**
 * Shows a string resource as a toast.
 */
public class ToastUtils {

    public static void showShort(int resId) {
        Toast.makeText(MyApplication.mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(MyApplication.mContext, resId, Toast.LENGTH_LONG).show();
    }
}
