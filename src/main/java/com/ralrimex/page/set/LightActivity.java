/*
 * Brightness screen with a seek bar and a number tip shown above its thumb. Each progress change
 * updates the tip and AppState.brightness. The value is sent to the device once, when a drag ends,
 * and only if AppState.commandReady is set, which the send then clears.
 */
package com.ralrimex.page.set;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrimex.AppState;
import com.ralrimex.R;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;

public class LightActivity extends TitleActivity {

    private TextView tipText;
    private SeekBar seekBar;
    private double tipScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout titleLayout = findViewById(R.id.layout_titlebar);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.setPageLight);

        tipText = findViewById(R.id.seekBarTip);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateTipFromThumb();
                AppState.brightness = LightActivity.this.seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AppState.commandReady) {
                    AppState.commandReady = false;
                    DeviceControl.getInstance().setBrightness(AppState.brightness);
                }
            }
        });

        initViews();
    }

    private void initViews() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Pixels per progress step across the screen width minus 40 dp. For example, if the width
        // is 1080 px and dpToPx(40, this) returns 120, each step is (1080 - 120) / 15 = 64 px.
        tipScale = ((double) screenWidth - AppState.dpToPx(40, this)) / 15.0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        seekBar.setProgress(AppState.brightness);
        // Places the tip from the progress and tipScale rather than the thumb bounds. It runs
        // after setProgress, so it sets the final tip position when the screen starts.
        updateTipPosition();
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }

    private void updateTipPosition() {
        int progress = seekBar.getProgress();
        tipText.setText("" + progress);
        // With 64 px per step, progress 5 gives x = 320 + 7 = 327.
        int pos = (int) (progress * tipScale);
        tipText.setX(pos + 7);
    }

    private void updateTipFromThumb() {
        tipText.setText("" + seekBar.getProgress());
        // Follows the left edge of the thumb drawable, offset by the same 7 px as
        // updateTipPosition.
        int leftPos = seekBar.getThumb().getBounds().left;
        tipText.setX(leftPos + 7);
    }
}
