/*
 * Handles connectivity broadcasts by reading the current Wi-Fi SSID and passing it to
 * DeviceConnector only when it is non-empty and differs from the last one seen. DeviceControl is
 * notified and event 314 is sent on every connectivity broadcast.
 */
package com.ralrimex.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrimex.AppState;
import com.ralrimex.connection.DeviceConnector;
import com.ralrimex.page.main.DeviceControl;

/** 监听手机wifi 变化。 */

public class WifiChangedReceiver extends BroadcastReceiver {
    /**
     * Starts empty, so the first non-empty SSID always counts as a change. The value lives in this
     * receiver instance only.
     */
    private String lastSsid = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;

        String ssid = "";
        WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null)
            ssid = wifiInfo.getSSID();
        // An empty SSID leaves lastSsid as it was, so a later return to that same network is not
        // reported again.
        if (!TextUtils.isEmpty(ssid) && !lastSsid.equals(ssid)) {
            Log.d("WifiChangedReceiver", ssid);
            lastSsid = ssid;
            DeviceConnector.onSsidChanged(lastSsid);
        }

        // Runs for every connectivity broadcast, even when the SSID is unchanged or empty.
        DeviceControl.onConnectivityChanged();
        AppState.sendEvent(314);
    }
}
