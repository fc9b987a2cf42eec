/*
 * Shows the device's 4G switch and hotspot state, read from MyApplication.mDeviceState, and opens
 * the hotspot and mode screens. Turning 4G on sends setDevice4G at once. Turning it off is allowed
 * only when the hotspot switch value is 2, and then only after the user confirms. isOperating
 * keeps onCheckedChanged from acting on the setChecked calls the code itself makes to undo a
 * refused or cancelled change.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;

public class NetworkSwitchActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch g4Switch;
    private TextView hotspot;

    /**
     * Cleared while a change is being handled, including while the confirm dialog is open, so
     * other toggles in that time are ignored.
     */
    private boolean isOperating = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_switch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the label is current when the user returns from
        // DeviceHotspotActivity. A value of 1 shows the open text and any other value the close
        // text.
        hotspot.setText(MyApplication.mDeviceState.getHotspotSwitch() == 1 ? getString(R.string.dl_open_it) : getString(R.string.dl_close));
    }

    @Override
    public void initView() {

        g4Switch = findViewById(R.id.G4Switch);
        hotspot = findViewById(R.id.hotspot);

        findViewById(R.id.rl_device_hotspot).setOnClickListener(this);
        findViewById(R.id.rl_device_hotspot).setOnClickListener(this);
        findViewById(R.id.rl_mode_switch).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The state is set before the listener is attached, so this initial setChecked sends no
        // command.
        g4Switch.setChecked(MyApplication.mDeviceState.getG4Switch() == 1);
        g4Switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCallBack(int msgCode, Object bean) {
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.rl_device_hotspot:
                startActivity(new Intent(getApplicationContext(), DeviceHotspotActivity.class));
                break;

            case R.id.rl_mode_switch:
                startActivity(new Intent(getApplicationContext(), SwitchModeActivity.class));
                break;

        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {

        if (!isOperating) {
            return;
        }

        isOperating = false;

        if (!isChecked) {

            // Closing 4G is refused unless the hotspot switch value is 2; the switch is set back
            // on and the guard is released.
            if (MyApplication.mDeviceState.getHotspotSwitch() != 2) {
                ToastUtils.showShort(R.string.dl_forbidden_close_4g);
                compoundButton.setChecked(!isChecked);
                isOperating = true;
                return;
            }

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.dl_close_4g_confirm);
            builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // isChecked is false on this path, so this asks the device to turn 4G off.
                    mCommandFactory.setDevice4G(isChecked);
                    isOperating = true;
                }
            });
            builder.setNegativeButton(R.string.dl_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Puts the switch back on. isOperating is still false, so the handler ignores
                    // this change.
                    compoundButton.setChecked(!isChecked);
                    isOperating = true;
                }
            });
            builder.show();

        } else {
            // Turning 4G on needs no confirmation, and the guard is released straight away.
            mCommandFactory.setDevice4G(isChecked);
            isOperating = true;
        }
    }

}
