/*
 * Changes the device volume with a seek bar and keeps a number label above the thumb. Each
 * progress change is written to MyApplication.mDeviceState, but the setVolume command is sent only
 * when the user lets go of the thumb. onStart restores the stored value and places the label using
 * a step width that initData computes. While the user drags, the label follows the thumb's own
 * bounds.
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnetia.pov.Constant;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.SizeUtils;
import com.ralrimex.util.ToastUtils;

public class VolumeActivity extends BaseActivity {

    private TextView volumeSeekBarTip;
    private SeekBar volumeSeekBar;
    private double fDensity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume);
    }

    @Override
    public void initView() {
        volumeSeekBarTip = (TextView) findViewById(R.id.volumeSeekBarTip);
        volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alignThumb();
                // This also runs for the setProgress call in onStart, because fromUser is not
                // checked. In that case the stored volume is written back unchanged.
                MyApplication.mDeviceState.setVolume(volumeSeekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the volume only on release, not on every step of the drag.
                mCommandFactory.setVolume(MyApplication.mDeviceState.getVolume());
            }
        });
    }

    @Override
    public void initData() {
        // pixel width of one volume step on the seek bar
        DisplayMetrics currentMetrics = getResources().getDisplayMetrics();
        // One tenth of the screen width minus 40 dp. For example, a 1080 px screen where 40 dp is
        // 120 px gives 960 / 10 = 96 px per step.
        fDensity = ((double) (currentMetrics.widthPixels - SizeUtils.dp2px(40))) / 10;
    }

    @Override
    public void onCallBack(int what, Object obj) {
        if (!isTop) {
            return;
        }

        switch (what) {
            // volume set
            case Constant.VOLUME:
                ToastUtils.showShort(R.string.dl_set_success);
                break;

        }
    }

    @Override
    public void handleMessage(Event e) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        volumeSeekBar.setProgress(MyApplication.mDeviceState.getVolume());
        // The label is positioned from the progress value and fDensity, not from the thumb's
        // bounds.
        alignThumbFromProgress();
    }

    private void alignThumbFromProgress() {
        int progress = volumeSeekBar.getProgress();
        volumeSeekBarTip.setText(progress + "");
        // With the 96 px step, a progress of 5 places the label at 480 + 7 px.
        int curPos = (int) (progress * fDensity);
        // Both positioning methods add the same fixed 7 px offset.
        volumeSeekBarTip.setX(curPos + 7);
    }

    private void alignThumb() {
        int progress = volumeSeekBar.getProgress();
        volumeSeekBarTip.setText(progress + "");
        int curPos = volumeSeekBar.getThumb().getBounds().left;
        volumeSeekBarTip.setX(curPos + 7);
    }
}
