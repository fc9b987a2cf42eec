/*
 * Shows a read-only device status page: initView binds seven labels, and initData fills each once
 * from MyApplication.mDeviceState and the DeviceUtils device info, prefixing every value with ":
 * ".
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;

public class StatusActivity extends BaseActivity {

    private TextView space;
    private TextView baseBoardVersion;
    private TextView coreBoardVersion;
    private TextView fpgaVersion;
    private TextView mDeviceType;
    private TextView mDeviceIp;
    private TextView mDeviceRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
    }

    @Override
    public void initView() {

        space = (TextView) findViewById(R.id.space);
        baseBoardVersion = (TextView) findViewById(R.id.baseBoardVersion);
        coreBoardVersion = (TextView) findViewById(R.id.coreBoardVersion);
        fpgaVersion = (TextView) findViewById(R.id.fpga_Version);
        mDeviceType = (TextView) findViewById(R.id.device_type);
        mDeviceIp = (TextView) findViewById(R.id.device_ip);
        mDeviceRate = (TextView) findViewById(R.id.device_rate);

    }


    @Override
    public void initData() {
        // Residual space is divided by 1024 twice with integer division, so 52428800 shows as 50M
        // and any remainder is dropped.
        space.setText(": " + (MyApplication.mDeviceState.getResidualSpace() / 1024L / 1024L) + "M");
        baseBoardVersion.setText(": " + MyApplication.mDeviceState.getBasicVersion());
        coreBoardVersion.setText(": " + MyApplication.mDeviceState.getCoreVersion());
        fpgaVersion.setText(": " + MyApplication.mDeviceState.getFpgaVersion());
        mDeviceType.setText(": " + DeviceUtils.getInstance().getDeviceInfo().getDeviceType());
        mDeviceIp.setText(": " + DeviceUtils.getInstance().getDeviceInfo().getDeviceIp());
        // The rate label is fixed text, not a reading from the device.
        mDeviceRate.setText(": " + "1M");
    }

    /**
     * Status is read only once, in initData; events and callbacks do not refresh it.
     */
    @Override
    public void handleMessage(Event msg) {

    }

    @Override
    public void onCallBack(int cmd, Object obj) {

    }

}
