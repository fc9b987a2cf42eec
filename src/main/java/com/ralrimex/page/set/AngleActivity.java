/*
 * Angle settings screen. A circular dashboard and plus and minus buttons set a device angle from 0
 * to 359, and two seek bars set horizontal and vertical offsets. Each send first checks
 * AppState.commandReady and then clears it, so no further command goes out until something sets
 * the flag again. The new value is also stored in AppState, which onCreate and onStart read back
 * to show the last settings when the screen reopens.
 */
package com.ralrimex.page.set;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrimex.AppState;
import com.ralrimex.R;
import com.ralrimex.component.AngleDashboard;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;

public class AngleActivity extends TitleActivity implements SeekBar.OnSeekBarChangeListener {

    private AngleDashboard dashboard;
    private Button addButton;
    private Button reduceButton;
    private TextView horizontalValue;
    private TextView verticalValue;
    private SeekBar horizontalBar;
    private SeekBar verticalBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout titleLayout = findViewById(R.id.layout_titlebar);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.setPageAngle);

        dashboard = findViewById(R.id.angleDashboard);
        dashboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!AppState.commandReady) {
                    return false;
                }

                // The touch coordinates and the dashboard's center are truncated to whole pixels
                // before the angle is computed.
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int centerX = (int) dashboard.centerX;
                int centerY = (int) dashboard.centerY;

                Point center = new Point(centerX, centerY);
                // The reference point sits straight above the center at the dashboard's y, so the
                // angle is measured from the top.
                Point top = new Point(centerX, (int) dashboard.getY());
                Point touchPoint = new Point(touchX, touchY);
                int angle = (int) Math.floor(AppState.calculateAngle(center, top, touchPoint));
                // Touches left of the center are mirrored as 360 minus the angle: a value of 90 on
                // the left side becomes 270.
                if (touchPoint.x < centerX) {
                    angle = 360 - angle;
                }

                // A left-side touch whose value floors to 0 gives 360 - 0 = 360, which wraps to 0
                // to keep the range at 0 to 359.
                if (angle >= 360) {
                    angle = 0;
                }

                AppState.angle = angle;
                dashboard.setRealTimeValue(angle);

                AppState.commandReady = false;
                DeviceControl.getInstance().setAngle(angle);
                return false;
            }
        });

        addButton = findViewById(R.id.addAngle);
        reduceButton = findViewById(R.id.reduceAngle);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppState.commandReady) {
                    return;
                }

                // Steps up from the dashboard's displayed value, wrapping 359 to 0.
                int current = dashboard.getRealTimeValue();
                if (current >= 359) {
                    current = 0;
                } else {
                    current++;
                }

                AppState.angle = current;
                dashboard.setRealTimeValue(current);
                AppState.commandReady = false;
                DeviceControl.getInstance().setAngle(current);
            }
        });

        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppState.commandReady) {
                    return;
                }

                int current = dashboard.getRealTimeValue();
                // Steps down, wrapping 0 to 359.
                if (current <= 0) {
                    current = 359;
                } else {
                    current--;
                }

                AppState.angle = current;
                dashboard.setRealTimeValue(current);
                AppState.commandReady = false;
                DeviceControl.getInstance().setAngle(current);
            }
        });

        horizontalValue = findViewById(R.id.horizontal_progress);
        verticalValue = findViewById(R.id.vertical_progress);
        horizontalBar = findViewById(R.id.horizontal_bar);
        verticalBar = findViewById(R.id.vertical_bar);
        horizontalBar.setOnSeekBarChangeListener(this);
        verticalBar.setOnSeekBarChangeListener(this);

        // Without a connection, the bars and labels keep their layout defaults instead of the
        // stored offsets.
        if (!DeviceControl.isConnected()) {
            return;
        }

        horizontalBar.setProgress(AppState.horizontalOffset);
        verticalBar.setProgress(AppState.verticalOffset);
        // Labels show progress minus 128, so progress 128 reads 0 and progress 100 reads -28.
        horizontalValue.setText(String.valueOf(AppState.horizontalOffset - 128));
        verticalValue.setText(String.valueOf(AppState.verticalOffset - 128));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the dashboard to the last angle stored in AppState each time the screen starts.
        dashboard.setRealTimeValue(AppState.angle);
    }

    @Override
    protected void onBackClick(View v) {
        super.onBackClick(v);
        finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.horizontal_bar:
                horizontalValue.setText(String.valueOf(progress - 128));
                break;
            case R.id.vertical_bar:
                verticalValue.setText(String.valueOf(progress - 128));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends one command per drag, storing and sending the raw progress rather than the
        // minus-128 display value. If commandReady is false, the bar keeps its new position while
        // the stored offset stays unchanged.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.horizontal_bar:
                if (!AppState.commandReady) {
                    return;
                }
                AppState.horizontalOffset = progress;
                AppState.commandReady = false;
                DeviceControl.getInstance().setHorizontalOffset(progress);
                break;
            case R.id.vertical_bar:
                if (!AppState.commandReady) {
                    return;
                }
                AppState.verticalOffset = progress;
                AppState.commandReady = false;
                DeviceControl.getInstance().setVerticalOffset(progress);
                break;
        }
    }
}
