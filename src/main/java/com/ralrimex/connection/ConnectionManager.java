package com.ralrimex.connection;

import com.ralrimex.AppState;
import com.ralrimex.page.main.DeviceControl;

/**
 * Decides when and where the page screens connect: the device is AppState.ip once a model or a
 * found device was chosen, before that the one the phone's Wi-Fi name gives.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Closes the connection; the next refresh connects again.
     */
    public static void close() {
        DeviceControl.getInstance().disconnect();
        AppState.connected = false;
    }

    public void stop() {
        close();
    }

    /**
     * Connects to the device again, e.g. after the phone joined another network.
     */
    public void refresh() {
        String ssid = DeviceConnector.getSsid();
        DeviceControl.getInstance().connect(AppState.ip, AppState.deviceName != null ? AppState.deviceName : ssid);
    }
}
