/*
 * Lets the user choose how to reach the device. Normal mode checks the current Wi-Fi name with
 * DeviceUtils and either asks mCommandFactory to connect or shows a notice dialog. Network mode
 * opens NetSearchActivity and closes this screen, and the forget link opens ForgetNetActivity.
 * When the CONNECT_AP result reports success, RB_REFRESH_LIST is posted on RxBus and the screen
 * closes; a failure shows a toast.
 */
package com.ralrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrimex.Constant;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.RxBus;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.util.WifiUtils;
import com.ralrimex.widget.CustomDialog;

public class ConnectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mNormalLayout, mNetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
    }

    @Override
    public void initView() {
        mNormalLayout = findViewById(R.id.normal_layout);
        mNetLayout = findViewById(R.id.net_layout);

        mNormalLayout.setOnClickListener(this);
        mNetLayout.setOnClickListener(this);
        findViewById(R.id.tv_forget).setOnClickListener(this);
    }

    @Override
    public void onCallBack(int command, Object obj) {
        if (!isTop) return;

        // 4096: 连接结果
        if (command == com.belnetia.pov.Constant.CONNECT_AP) {
            // obj must be a Boolean for this command, since unboxing a null would throw.
            if ((boolean) obj) {
                RxBus.getInstance().post(new Event(Constant.RB_REFRESH_LIST, null));
                finish();
            } else {
                //连接失败
                ToastUtils.showShort(R.string.dl_connect_failed);
            }
        }
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_layout:
                // The tapped option gets btn_selected and the other reverts to btn_angle, so only
                // one looks chosen.
                mNormalLayout.setBackgroundResource(R.drawable.btn_selected);
                mNetLayout.setBackgroundResource(R.drawable.btn_angle);

                String wifiName = WifiUtils.getWifiName(this);
                // A connect command is sent only for Wi-Fi names that checkDeviceInfo accepts; any
                // other name, or no Wi-Fi, leads to the dialog instead.
                if (DeviceUtils.getInstance().checkDeviceInfo(wifiName)) {
                    //连接上匹配的wifi了
                    mCommandFactory.connect(wifiName);
                } else {
                    //未连接上wifi或者是其他未命名的wifi
                    showConnectDialog();
                }
                break;

            case R.id.net_layout:
                mNormalLayout.setBackgroundResource(R.drawable.btn_angle);
                mNetLayout.setBackgroundResource(R.drawable.btn_selected);
                startActivity(new Intent(getApplicationContext(), NetSearchActivity.class));
                // Closing this screen means returning from the network search does not come back
                // to this chooser.
                finish();
                break;

            case R.id.tv_forget: //忘记网络连接
                startActivity(new Intent(getApplicationContext(), ForgetNetActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void initData() {
    }

    /**
     * Neither button has a listener and the message is empty, so the dialog only shows its title
     * and starts nothing.
     */
    private void showConnectDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_connect_permission);
        builder.setMessage("");
        builder.setPositiveButton(R.string.dl_confirm, null);
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }
}
