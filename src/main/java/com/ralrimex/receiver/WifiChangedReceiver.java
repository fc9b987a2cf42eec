/*
 * Turns connectivity broadcasts into a single notification per change of Wi-Fi name: updates the
 * device connector, refreshes connections, then posts a bus event.
 */
package com.ralrimex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralrimex.connection.ConnectionManager;
import com.ralrimex.connection.DeviceConnector;
import com.ralrimex.model.Event;
import com.ralrimex.util.RxBus;
import com.ralrimex.util.WifiUtils;

public class WifiChangedReceiver extends BroadcastReceiver {
	/**
	 * Starts empty, so the first non-empty name counts as a change.
	 */
	private String lastSsid = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			String ssid = WifiUtils.getWifiName(context);
			// Empty names leave lastSsid unchanged, so going from A to no name and back to A
			// triggers nothing.
			if (!TextUtils.isEmpty(ssid) && !lastSsid.equals(ssid)) {
				Log.d("WifiChangedReceiver", ssid);
				lastSsid = ssid;
				DeviceConnector.onSsidChanged(lastSsid);
				ConnectionManager.getInstance().refresh();
				RxBus.getInstance().post(new Event(292, null));
			}
		}
	}
}
