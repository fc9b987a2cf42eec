/*
 * Shows a reminder before connecting, with a toggle icon for the reminder setting. Tapping the
 * icon flips isRemind and swaps its image. The resume button saves isRemind under SP_REMIND, opens
 * ConnectActivity and closes this screen.
 */
package com.ralrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrimex.Constant;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.SPUtils;

public class ConnectRemindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mRemindView;

    /**
     * Starts as true, so pressing resume without touching the icon saves true.
     */
    private boolean isRemind = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_remind);
    }

    @Override
    public void initView() {
        mRemindView = findViewById(R.id.iv_remind);
        mRemindView.setOnClickListener(this);
        findViewById(R.id.btn_resume).setOnClickListener(this);
    }

    @Override
    public void onCallBack(int command, Object obj) {
        if (!isTop) return;
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_remind) {
            isRemind = !isRemind;
            // The icon is the inverse of the flag: it shows checked when isRemind is false and
            // unchecked when it is true.
            if (isRemind) {
                mRemindView.setImageResource(R.mipmap.icon_unchecked);
            } else {
                mRemindView.setImageResource(R.mipmap.icon_checked);
            }
        } else if (v.getId() == R.id.btn_resume) {
            // The choice is written only here, so leaving the screen any other way saves nothing.
            SPUtils.getInstance().put(Constant.SP_REMIND, isRemind);
            startActivity(new Intent(getApplicationContext(), ConnectActivity.class));
            finish();
        }
    }

    @Override
    public void initData() {
    }
}
