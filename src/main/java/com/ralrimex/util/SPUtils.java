/*
 * Keeps the private "settings" preferences file behind one lazily made instance; get methods
 * return the caller's default when a key is absent.
 */
package com.ralrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrimex.MyApplication;

/**
 * The app's stored settings, in one SharedPreferences file.
 */
public class SPUtils {
    private static SPUtils mInstance;
    private final SharedPreferences sp;

    private SPUtils() {
        // MyApplication.mContext must be set before the first getInstance, or this call fails.
        sp = MyApplication.mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (mInstance == null) {
            mInstance = new SPUtils();
        }
        return mInstance;
    }

    public void put(String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // returns the new value.
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
