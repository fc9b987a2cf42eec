package com.ralrimex.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * The phone's current Wi-Fi network.
 */
public class WifiUtils {

    /**
     * The SSID of the network the phone is on, without the quotes Android puts around it, or ""
     * when it is on none.
     */
    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
