package com.ralrimex.activity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.util.WifiUtils;
import com.ralrimex.widget.BaseTitle;

import java.util.List;

/**
 * Shows the phone's current Wi-Fi network and forgets it on request: its saved configuration is
 * removed and the phone disconnects.
 */
public class ForgetNetActivity extends BaseActivity implements View.OnClickListener {
    private String mWifiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_net);
    }

    @Override
    public void initView() {
        BaseTitle title = findViewById(R.id.fn_title);
        title.setTitle(getString(R.string.forget_net_title));
        findViewById(R.id.fn_forget).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mWifiName = WifiUtils.getWifiName(this);
        TextView wifiName = findViewById(R.id.fn_wifi_name);
        if (TextUtils.isEmpty(mWifiName)) {
            wifiName.setText(R.string.forget_net_not_connected);
        } else {
            wifiName.setText(mWifiName);
        }
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fn_forget) {
            forgetNetwork();
        }
    }

    /**
     * Removes every saved network whose SSID is the current name. Android may refuse to remove a
     * network this app did not add; then only the failure toast is shown and the screen stays.
     */
    private void forgetNetwork() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean removed = false;
        List<WifiConfiguration> configs = TextUtils.isEmpty(mWifiName) ? null : wifiManager.getConfiguredNetworks();
        if (configs != null) {
            // Saved SSIDs are quoted, e.g. "\"POV_50z_001\"".
            String quoted = "\"" + mWifiName + "\"";
            for (WifiConfiguration config : configs) {
                if (quoted.equals(config.SSID) || mWifiName.equals(config.SSID)) {
                    removed |= wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        if (!removed) {
            ToastUtils.showShort(R.string.forget_net_failed);
            return;
        }
        wifiManager.saveConfiguration();
        wifiManager.disconnect();
        ToastUtils.showShort(R.string.forget_net_done);
        finish();
    }
}
