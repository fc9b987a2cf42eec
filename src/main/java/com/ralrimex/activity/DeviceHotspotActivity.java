/*
 * Lets the user switch the device hotspot on or off and set its password, asking for confirmation
 * in a dialog before anything goes through mCommandFactory. initView binds the views. initData
 * then fills the switch from MyApplication.mDeviceState and the name from the device serial
 * number. Flipping the switch opens a confirm dialog: confirming stores the new state and sends
 * the hotspot mode, while cancelling flips the switch back. onCallBack shows a success toast when
 * a hotspot-mode or password-change reply arrives while this screen is on top.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belnetia.pov.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;

public class DeviceHotspotActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch hotspotSwitch;
    private TextView hotspotName;
    private EditText hotspotPassword;
    private boolean isOperating = true; // 自定义开关防止用户连续多次切换


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_hotspot);
    }

    @Override
    public void initView() {
        hotspotSwitch = findViewById(R.id.hotspotSwitch);
        hotspotName = findViewById(R.id.hotspot_name);
        hotspotPassword = findViewById(R.id.hotspot_password);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void initData() {
        hotspotSwitch.setChecked(MyApplication.mDeviceState.getHotspotSwitch() == 1);
        hotspotName.setText(DeviceUtils.getInstance().getDeviceInfo().getDeviceSn());
        // The listener is attached only after the initial setChecked, so loading the saved state
        // does not open a confirmation dialog.
        hotspotSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onCallBack(int code, Object obj) {
        // Replies are ignored unless isTop is set, so no toast appears while another screen is
        // showing.
        if (!isTop) return;

        if (code == Constant.HOTSPOT_MODE || code == Constant.MODIFY_CONNECT_PASS) {
            ToastUtils.showShort(R.string.dl_set_success);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            modifyPassword();
        }
    }

    /**
     * Reads the typed password and, if it is valid, sends it through modifyConnectPwd only after
     * the user confirms.
     */
    private void modifyPassword() {
        final String password = hotspotPassword.getText().toString();
        // Only a password of exactly eight characters is accepted: "abcd1234" opens the dialog,
        // while "abc" or an empty field shows the dl_psd toast instead.
        if (!TextUtils.isEmpty(password) && password.length() == 8) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.dl_change_password_confirm);
            builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The password is captured as a final local when the button is pressed, so
                    // later edits to the field do not change what is sent.
                    mCommandFactory.modifyConnectPwd(password);
                }
            });
            builder.setNegativeButton(R.string.dl_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        } else {
            ToastUtils.showLong(R.string.dl_psd);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While a dialog is pending, further toggles are ignored; isOperating goes back to true
        // only from one of the two dialog buttons.
        if (!isOperating) return;
        isOperating = false;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(isChecked ? R.string.dl_open_hot_spot_confirm_app : R.string.dl_close_hot_spot_confirm);
        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The stored state is updated before the command is sent, with 1 for on and 0 for
                // off.
                MyApplication.mDeviceState.setHotspotSwitch(isChecked ? 1 : 0);
                mCommandFactory.setHotspotMode(isChecked ? 1 : 0);
                isOperating = true;
            }
        });
        builder.setNegativeButton(R.string.dl_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reverting the switch fires onCheckedChanged again, but isOperating is still
                // false at that point, so the call returns at once instead of opening a second
                // dialog; the flag is reset only afterwards.
                buttonView.setChecked(!isChecked);
                isOperating = true;
            }
        });

        builder.show();
    }
}
