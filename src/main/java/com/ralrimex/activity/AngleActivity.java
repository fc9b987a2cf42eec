/*
 * Sets a rotation angle in the range 0..359 and a horizontal and a vertical offset. Touching the
 * dial turns the touch position into a clockwise angle from straight up, and the add and reduce
 * buttons step it by one with wrap-around. Each new angle is written to
 * MyApplication.mDeviceState, shown on the dial and sent through mCommandFactory.setAngle. The
 * seek bars show progress minus 128 as a signed offset while dragging. They store and send the raw
 * progress only when the drag ends.
 */
package com.ralrimex.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.component.AngleDashboard;

public class AngleActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener, View.OnClickListener {
    private AngleDashboard angleDashboard;
    private Button addAngle, reduceAngle;
    private TextView horizontalText, verticalText;
    private SeekBar mHorizontalBar, mVerticalBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle);
    }

    @Override
    public void initView() {
        angleDashboard = findViewById(R.id.angleDashboard);
        addAngle = findViewById(R.id.addAngle);
        reduceAngle = findViewById(R.id.reduceAngle);
        horizontalText = findViewById(R.id.horizontal_progress);
        verticalText = findViewById(R.id.vertical_progress);

        mHorizontalBar = findViewById(R.id.horizontal_bar);
        mVerticalBar = findViewById(R.id.vertical_bar);

        angleDashboard.setOnTouchListener(this);
        addAngle.setOnClickListener(this);
        reduceAngle.setOnClickListener(this);
        mHorizontalBar.setOnSeekBarChangeListener(this);
        mVerticalBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initData() {
        // The stored offsets are raw progress values, and the labels subtract 128: a stored 128
        // shows as 0, a stored 100 shows as -28.
        mHorizontalBar.setProgress(MyApplication.mShaderConfig.getHorizontalOffset());
        mVerticalBar.setProgress(MyApplication.mShaderConfig.getVerticalOffset());
        horizontalText.setText(String.valueOf(MyApplication.mShaderConfig.getHorizontalOffset() - 128));
        verticalText.setText(String.valueOf(MyApplication.mShaderConfig.getVerticalOffset() - 128));
    }

    @Override
    public void onCallBack(int command, Object obj) {
        if (!isTop) return;
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the dial reflects whatever angle the
        // shared device state holds.
        angleDashboard.setRealTimeValue(MyApplication.mDeviceState.getAngle());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.horizontal_bar:
                // fromUser is ignored, so programmatic setProgress calls such as the ones in
                // initData also refresh the label.
                horizontalText.setText(String.valueOf(progress - 128));
                break;

            case R.id.vertical_bar:
                verticalText.setText(String.valueOf(progress - 128));
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sending happens only on release, so one drag produces one command instead of one per
        // progress step.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.horizontal_bar:
                MyApplication.mShaderConfig.setHorizontalOffset(progress);
                mCommandFactory.setHorizontalOffset(progress);
                break;

            case R.id.vertical_bar:
                MyApplication.mShaderConfig.setVerticalOffset(progress);
                mCommandFactory.setVerticalOffset(progress);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The reference vector runs from the dial centre straight up, to the same x at the dial's
        // top edge.
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        int ox = (int) angleDashboard.centerX;
        int oy = (int) angleDashboard.centerY;
        Point centerPoint = new Point(ox, oy);
        Point topPoint = new Point(ox, 0);
        Point calculatePoint = new Point(touchX, touchY);
        // The result lies between 0 and 180 and does not say which side the touch is on. A touch
        // level with the centre on the right gives 90.
        double angle = angle(centerPoint, topPoint, calculatePoint);
        // A touch exactly at the centre makes the cosine NaN, and casting floor(NaN) to int yields
        // 0.
        int value = (int) Math.floor(angle);

        // Mirrors the left half so the angle runs clockwise: a touch level with the centre on the
        // left gives 90, which becomes 270.
        if (calculatePoint.x < ox) {
            value = 360 - value;
        }

        // A left-side touch just off the upward line, say 0.3 degrees, floors to 0 and turns into
        // 360; that value wraps to 0 here.
        if (value >= 360) {
            value = 0;
        }
        MyApplication.mDeviceState.setAngle(value);
        angleDashboard.setRealTimeValue(value);
        mCommandFactory.setAngle(value);
        // Every motion event, including down, move and up, sends a command. Returning false leaves
        // the event unconsumed for the dial view.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAngle: {
                int realTimeValue = angleDashboard.getRealTimeValue();
                // Wraps 359 to 0. The >= also folds any larger value back to 0.
                if (realTimeValue >= 359) {
                    realTimeValue = 0;
                } else {
                    realTimeValue = realTimeValue + 1;
                }
                MyApplication.mDeviceState.setAngle(realTimeValue);
                angleDashboard.setRealTimeValue(realTimeValue);
                mCommandFactory.setAngle(realTimeValue);
                break;
            }

            case R.id.reduceAngle: {
                int realTimeValue = angleDashboard.getRealTimeValue();
                // Wraps 0 to 359, the reverse of the add button.
                if (realTimeValue <= 0) {
                    realTimeValue = 359;
                } else {
                    realTimeValue = realTimeValue - 1;
                }
                MyApplication.mDeviceState.setAngle(realTimeValue);
                angleDashboard.setRealTimeValue(realTimeValue);
                mCommandFactory.setAngle(realTimeValue);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Returns, in degrees, the unsigned angle between the vectors from centerPt to targetPt and
     * from centerPt to touchPt, using the cosine from the dot product divided by the product of
     * the lengths.
     */
    public static double angle(Point centerPt, Point targetPt, Point touchPt) {
        double res = 0;

        //两个向量的x、y值
        double beginAx = targetPt.x - centerPt.x;
        double beginAy = targetPt.y - centerPt.y;
        // For example, centre (100,100), target (100,0) and touch (200,100) give vectors (0,-100)
        // and (100,0). Their dot product is 0, so the cosine is 0 and the angle is 90.
        double endBx = touchPt.x - centerPt.x;
        double endBy = touchPt.y - centerPt.y;

        // 计算两向量夹角的余弦值
        res = (beginAx * endBx + beginAy * endBy)
                / Math.sqrt((beginAx * beginAx + beginAy * beginAy) * (endBx * endBx + endBy * endBy));
        // Rounding can push the cosine just past ±1, where Math.acos returns NaN, so the extremes
        // are pinned to 0 and 180.
        if (res >= 1.0) {//0度
            res = 0;
        } else if (res <= -1.0) {//180度
            res = 180.0;
        } else {
            res = Math.acos(res) * 180.0 / Math.PI;
            // 需要判断一下是在第一四象限还是第二三象限
            if (res < 180) {
            } else {//第二三象限需要再减一下
                res = 360 - res;
            }
        }
        return res;
    }
}
