package com.ralrimex.connection;

import com.ralrimex.AppState;

/**
 * Follows the phone's Wi-Fi network and the device the page screens chose, and has
 * ConnectionManager connect to it.
 */
public class DeviceConnector {
    private static String ssid = "";

    /**
     * The phone's Wi-Fi name, without the quotes Android puts around it.
     */
    public static String getSsid() {
        return ssid;
    }

    /**
     * Connects to the device at address, e.g. one found by a network search.
     */
    public static void connect(String address) {
        AppState.ip = address;
        ConnectionManager.getInstance().refresh();
    }

    /**
     * Keeps the phone's Wi-Fi name; when it changed, the connection to the old network is closed.
     */
    public static void updateSsid(String newSsid) {
        if (newSsid.length() > 1 && newSsid.startsWith("\"") && newSsid.endsWith("\"")) {
            newSsid = newSsid.substring(1, newSsid.length() - 1);
        }
        if (!newSsid.equals(ssid)) {
            ssid = newSsid;
            ConnectionManager.close();
        }
    }

    public static void onSsidChanged(String newSsid) {
        updateSsid(newSsid);
    }
}
