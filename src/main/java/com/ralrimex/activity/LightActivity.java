/*
 * A brightness slider with a number label that follows the thumb. Moving the slider copies each
 * value into MyApplication.mDeviceState. The value is sent to the device with setLight only when
 * the finger lifts, so one drag sends one command. onStart restores the slider from the stored
 * brightness and places the label using a step width computed from the screen width, while drag
 * updates place it from the thumb's drawn bounds.
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnetia.pov.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.SizeUtils;
import com.ralrimex.util.ToastUtils;

public class LightActivity extends BaseActivity {

    private SeekBar lightSeekBar;
    private TextView seekBarTip;
    private double fDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
    }

    @Override
    public void initView() {
        seekBarTip = findViewById(R.id.seekBarTip);
        lightSeekBar = findViewById(R.id.seekBar);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alignThumb();
                // This also runs for the setProgress call in onStart, which writes back the same
                // stored value.
                MyApplication.mDeviceState.setBrightness(lightSeekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value sent is the one last stored by onProgressChanged.
                mCommandFactory.setLight(MyApplication.mDeviceState.getBrightness());
            }
        });
    }

    @Override
    public void initData() {
        // pixel width of one progress step across the bar
        fDensity = ((double) getResources().getDisplayMetrics().widthPixels - SizeUtils.dp2px(40)) / 15;
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onCallBack(int code, Object obj) {
        // Only the LIGHT reply shows a success toast, and only while isTop is set.
        if (!isTop) return;

        if (code == Constant.LIGHT) {
            ToastUtils.showShort(R.string.dl_set_success);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lightSeekBar.setProgress(MyApplication.mDeviceState.getBrightness());
        alignThumbFromProgress();
    }

    private void alignThumbFromProgress() {
        int progress = lightSeekBar.getProgress();
        seekBarTip.setText("" + progress);
        // With a 1080 px wide screen and dp2px(40) = 120, fDensity is 960 / 15 = 64, so progress 5
        // puts the label at 320 + 7 = 327 px.
        int thumbLeft = (int) (progress * fDensity);
        seekBarTip.setX(thumbLeft + 7);
    }

    private void alignThumb() {
        seekBarTip.setText("" + lightSeekBar.getProgress());
        // Here the label follows the thumb's drawn left edge rather than the computed step width,
        // plus the same 7 px offset.
        int thumbLeft = lightSeekBar.getThumb().getBounds().left;
        seekBarTip.setX(thumbLeft + 7);
    }
}
