/*
 * Lets the user switch the device between access point and station mode and choose its server
 * region. initView wires the two switch buttons and the server spinner. On 4G devices, initData
 * picks which of the station or access point layouts to show from the hotspot switch state.
 * onStart refills the WiFi spinner from the last scan results each time the screen becomes
 * visible. Both switches ask for confirmation in a dialog before anything is sent through
 * mCommandFactory, and the device's answer comes back through onCallBack as a result dialog.
 */
package com.ralrimex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belnetia.pov.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class SwitchModeActivity extends BaseActivity implements View.OnClickListener {

    private Spinner mServerSpinner;
    private ArrayAdapter<String> mServerAdapter;
    /**
     * Holds the deduplicated SSIDs from the last WiFi scan; its selected item is the network name
     * that ap2Sta sends.
     */
    private ArrayAdapter<String> mWifiAdapter;

    private Spinner mWifiSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_mode);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_ap2Sta).setOnClickListener(this);
        findViewById(R.id.btn_sta2Ap).setOnClickListener(this);

        mWifiAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        mWifiAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        mWifiSpinner = (Spinner) findViewById(R.id.wifiSpinner);
        mWifiSpinner.setAdapter(mWifiAdapter);

        mServerAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        mServerAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        // The order entries are added in fixes the position that is stored and sent as the server
        // type.
        mServerAdapter.add(getString(R.string.dl_server_ch));
        mServerAdapter.add(getString(R.string.dl_server_sa));
        mServerAdapter.add(getString(R.string.dl_server_eu));
        mServerSpinner = (Spinner) findViewById(R.id.serverSpinner);
        mServerSpinner.setAdapter(mServerAdapter);
        mServerSpinner.setSelection(MyApplication.mDeviceState.getServerType());
        mServerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can report the selection that is already stored, such as on first
                // layout after the setSelection above, so this guard sends only real changes; the
                // command goes out before the local state is updated.
                if (MyApplication.mDeviceState.getServerType() != position) {
                    mCommandFactory.setServerType(position);
                    MyApplication.mDeviceState.setServerType(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void initData() {
        // On devices without 4G, neither layout is touched and both keep the visibility set in the
        // layout file.
        if (DeviceUtils.getInstance().getDeviceInfo().isSupport4G()) {
            if (MyApplication.mDeviceState.getHotspotSwitch() == 1) {
                findViewById(R.id.sta_Layout).setVisibility(View.VISIBLE);
                findViewById(R.id.ap_Layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sta_Layout).setVisibility(View.GONE);
                findViewById(R.id.ap_Layout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here rather than in initData repeats the refresh each time the screen becomes
        // visible again.
        updateWifiList();
    }

    @Override
    public void handleMessage(Event msg) {
    }

    @Override
    public void onCallBack(int cmd, Object obj) {
        // Results that arrive while another screen is on top are dropped, so no dialog appears
        // over that screen.
        if (!isTop) return;
        switch (cmd) {

            // results of the station/access point mode switches
            case Constant.AP_MODE:
            case Constant.STATION_MODE:
                // For these two commands, obj carries the success flag as a Boolean.
                showResult((boolean) obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ap2Sta:
                ap2Sta();
                break;
            case R.id.btn_sta2Ap:
                sta2Ap();
                break;
        }

    }

    private void showResult(boolean success) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SwitchModeActivity.this);
        builder.setTitle(success ? R.string.dl_set_success : R.string.dl_set_fail);
        builder.setPositiveButton(R.string.dl_confirm, null);
        builder.show();
    }

    private void updateWifiList() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<String> list = new ArrayList<>();
        // getScanResults returns the results of the last scan; no new scan is started here.
        List<ScanResult> scanResult = wifiManager.getScanResults();
        for (ScanResult s : scanResult) {
            // Several access points can share one SSID, so duplicates are skipped while first-seen
            // order is kept; an empty SSID is kept once, and ap2Sta rejects it as empty.
            if (!list.contains(s.SSID)) {
                list.add(s.SSID);
            }
        }

        // Clearing first replaces the entries rather than appending, so repeated onStart calls do
        // not pile up duplicates.
        mWifiAdapter.clear();

        for (String name : list) {
            mWifiAdapter.add(name);
        }
    }

    private void sta2Ap() {
        CustomDialog.Builder builder = new CustomDialog.Builder(SwitchModeActivity.this);
        builder.setTitle(R.string.dl_sta_to_ap_ensure);
        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button sends the command; cancel just closes the dialog with no
                // action.
                mCommandFactory.sta2Ap();
            }
        });
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }


    private void ap2Sta() {


        Object selectedWifi = mWifiSpinner.getSelectedItem();
        // With no scan results there is no selected item, so the name becomes empty and fails the
        // check below.
        final String wifiName = selectedWifi == null ? "" : selectedWifi.toString();
        final String password = ((EditText) findViewById(R.id.password)).getText().toString();

        if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.dl_name_or_pwd_empty);
            return;
        }

        // Only the network name is checked for spaces; the password is sent as typed.
        if (wifiName.contains(" ")) {
            ToastUtils.showShort(R.string.dl_wifi_psd_nospace);
            return;
        }


        CustomDialog.Builder builder = new CustomDialog.Builder(SwitchModeActivity.this);
        builder.setTitle(R.string.dl_ap2sta_tip);
        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // wifiName and password are final so the dialog listener can still use them after
                // ap2Sta has returned.
                mCommandFactory.ap2Sta(wifiName, password);
            }
        });
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }

}
