/*
 * Lets the user view and tune a shader setup: an inner length, a blur length, four edge angles
 * with four edge distances, a mask mode and a background colour mode. initView binds ten seek bars
 * and their labels, and makes this activity the change and touch listener for every bar. initData
 * then fills the two spinners, loads each control from MyApplication.mShaderConfig, and converts
 * stored angles and distances into bar positions and label text. Dragging a bar only updates its
 * label; on release, or on a tap handled in onTouch, the value is converted back, saved in
 * mShaderConfig and sent through mCommandFactory, while spinner picks are saved and sent at once.
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;

/**
 * One instance listens to every bar, both spinners and every bar's touches, so each callback tells
 * its control apart by view id.
 */
public class ShaderActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private Spinner shaderSpinner;
    private ArrayAdapter<String> shaderAdapter;

    /**
     * Each label shows the number for its bar: the raw progress for inner and fuzzy, the stored
     * value for distances, and an angle offset that can be negative.
     */
    private TextView mInner, mFuzzy, mTopAngle, mTopDistance, mBottomAngle, mBottomDistance, mLeftAngle, mLeftDistance, mRightAngle, mRightDistance;


    private SeekBar mInnerBar, mFuzzyBar;
    private SeekBar mTopAngleBar, mTopDistanceBar, mBottomAngleBar, mBottomDistanceBar;
    private SeekBar mLeftAngleBar, mLeftDistanceBar, mRightAngleBar, mRightDistanceBar;
    private Spinner modeSpinner;

    private ArrayAdapter<String> modeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shader);

    }

    @Override
    public void initView() {
        shaderSpinner = (Spinner) findViewById(R.id.shaderSpinner);

        mInner = (TextView) findViewById(R.id.inner_progress);
        mFuzzy = (TextView) findViewById(R.id.fuzzy_progress);
        mTopAngle = (TextView) findViewById(R.id.top_angle_progress);
        mTopDistance = (TextView) findViewById(R.id.top_distance_progress);
        mBottomAngle = (TextView) findViewById(R.id.bottom_angle_progress);
        mBottomDistance = (TextView) findViewById(R.id.bottom_distance_progress);
        mLeftAngle = (TextView) findViewById(R.id.left_angle_progress);
        mLeftDistance = (TextView) findViewById(R.id.left_distance_progress);
        mRightAngle = (TextView) findViewById(R.id.right_angle_progress);
        mRightDistance = (TextView) findViewById(R.id.right_distance_progress);

        modeSpinner = (Spinner) findViewById(R.id.modeSpinner);

        mInnerBar = (SeekBar) findViewById(R.id.inner_bar);
        mFuzzyBar = (SeekBar) findViewById(R.id.fuzzy_bar);
        mTopAngleBar = (SeekBar) findViewById(R.id.top_angle_bar);
        mTopDistanceBar = (SeekBar) findViewById(R.id.top_distance_bar);
        mBottomAngleBar = (SeekBar) findViewById(R.id.bottom_angle_bar);
        mBottomDistanceBar = (SeekBar) findViewById(R.id.bottom_distance_bar);
        mLeftAngleBar = (SeekBar) findViewById(R.id.left_angle_bar);
        mLeftDistanceBar = (SeekBar) findViewById(R.id.left_distance_bar);
        mRightAngleBar = (SeekBar) findViewById(R.id.right_angle_bar);
        mRightDistanceBar = (SeekBar) findViewById(R.id.right_distance_bar);

        mInnerBar.setOnSeekBarChangeListener(this);
        mFuzzyBar.setOnSeekBarChangeListener(this);
        mTopAngleBar.setOnSeekBarChangeListener(this);
        mTopDistanceBar.setOnSeekBarChangeListener(this);
        mBottomAngleBar.setOnSeekBarChangeListener(this);
        mBottomDistanceBar.setOnSeekBarChangeListener(this);
        mLeftAngleBar.setOnSeekBarChangeListener(this);
        mLeftDistanceBar.setOnSeekBarChangeListener(this);
        mRightAngleBar.setOnSeekBarChangeListener(this);
        mRightDistanceBar.setOnSeekBarChangeListener(this);

        mInnerBar.setOnTouchListener(this);
        mFuzzyBar.setOnTouchListener(this);
        mTopAngleBar.setOnTouchListener(this);
        mTopDistanceBar.setOnTouchListener(this);
        mBottomAngleBar.setOnTouchListener(this);
        mBottomDistanceBar.setOnTouchListener(this);
        mLeftAngleBar.setOnTouchListener(this);
        mLeftDistanceBar.setOnTouchListener(this);
        mRightAngleBar.setOnTouchListener(this);
        mRightDistanceBar.setOnTouchListener(this);
    }

    @Override
    public void initData() {
        // The order entries are added in is the position stored and sent as the shader mode, so
        // reordering them changes what every saved value selects.
        shaderAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        shaderAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        shaderAdapter.add(getString(R.string.dl_no_mask));
        shaderAdapter.add(getString(R.string.dl_top_mask));
        shaderAdapter.add(getString(R.string.dl_bottom_mask));
        shaderAdapter.add(getString(R.string.dl_bottom_mix));
        shaderSpinner.setAdapter(shaderAdapter);
        // Listeners are attached before the setSelection calls below, so the initial selections
        // can also reach onItemSelected, which writes the same values back and sends them.
        shaderSpinner.setOnItemSelectedListener(this);

        modeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        modeAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        modeAdapter.add(getString(R.string.dl_device_background_color_none));
        modeAdapter.add(getString(R.string.dl_device_background_color_white));
        // Positions are what get stored and sent, so 0 is none and 1 is white, and a third entry
        // at 2 exists only when the device reports pure black support.
        if (MyApplication.mDeviceState.isSupportPureBlack())
            modeAdapter.add(getString(R.string.dl_device_background_color_black));

        modeSpinner.setAdapter(modeAdapter);
        modeSpinner.setOnItemSelectedListener(this);


        shaderSpinner.setSelection(MyApplication.mShaderConfig.getShaderMode());
        modeSpinner.setSelection(MyApplication.mShaderConfig.getWhiteBackground());

        // Inner and blur are stored as raw progress, so the bar and the label use the same number.
        mInnerBar.setProgress(MyApplication.mShaderConfig.getInner());
        mInner.setText(String.valueOf(MyApplication.mShaderConfig.getInner()));

        mFuzzyBar.setProgress(MyApplication.mShaderConfig.getBlur());
        mFuzzy.setText(String.valueOf(MyApplication.mShaderConfig.getBlur()));

        // Stored right angles above 512 map to the value less 1536, the rest to 512 plus the
        // value: 100 gives bar 612, 1800 gives bar 264.
        if (MyApplication.mShaderConfig.getRightAngle() > 512)
            mRightAngleBar.setProgress(MyApplication.mShaderConfig.getRightAngle() - 1536);
        else
            mRightAngleBar.setProgress(512 + MyApplication.mShaderConfig.getRightAngle());

        // The label shows stored angles above 1536 as negative: stored 1800 reads -248 and stored
        // 100 reads 100.
        mRightAngle.setText(String.valueOf(MyApplication.mShaderConfig.getRightAngle() > 1536 ?
                MyApplication.mShaderConfig.getRightAngle() - 2048 : MyApplication.mShaderConfig.getRightAngle()));
        // Distances are stored 450 above the bar: stored 700 puts the bar at 250 and the label at
        // 700.
        mRightDistanceBar.setProgress((MyApplication.mShaderConfig.getRightDistance() - 450));
        mRightDistance.setText(String.valueOf(MyApplication.mShaderConfig.getRightDistance()));


        // Top angle is stored as the raw progress while its label subtracts 512: stored 700 gives
        // bar 700 and label 188.
        mTopAngleBar.setProgress(MyApplication.mShaderConfig.getTopAngle());
        mTopAngle.setText(String.valueOf(MyApplication.mShaderConfig.getTopAngle() - 512));
        mTopDistanceBar.setProgress((MyApplication.mShaderConfig.getTopDistance() - 450));
        mTopDistance.setText(String.valueOf(MyApplication.mShaderConfig.getTopDistance()));

        // Left angle is stored 512 above its bar and 1024 above its label: stored 1100 gives bar
        // 588 and label 76, which matches the progress minus 512 that onProgressChanged shows.
        mLeftAngleBar.setProgress((MyApplication.mShaderConfig.getLeftAngle() - 512));
        mLeftAngle.setText(String.valueOf(MyApplication.mShaderConfig.getLeftAngle() - 1024));
        mLeftDistanceBar.setProgress((MyApplication.mShaderConfig.getLeftDistance() - 450));
        mLeftDistance.setText(String.valueOf(MyApplication.mShaderConfig.getLeftDistance()));

        // Bottom angle is stored 1024 above its bar and 1536 above its label: stored 1600 gives
        // bar 576 and label 64.
        mBottomAngleBar.setProgress((MyApplication.mShaderConfig.getBottomAngle() - 1024));
        mBottomAngle.setText(String.valueOf(MyApplication.mShaderConfig.getBottomAngle() - 1536));
        mBottomDistanceBar.setProgress((MyApplication.mShaderConfig.getBottomDistance() - 450));
        mBottomDistance.setText(String.valueOf(MyApplication.mShaderConfig.getBottomDistance()));


        // The tap threshold is the system touch slop widened by 20 pixels; onTouch uses it to tell
        // a tap from a drag.
        mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop() + 20;
    }

    @Override
    public void handleMessage(Event msg) {
    }

    @Override
    public void onCallBack(int cmd, final Object obj) {

    }

    /**
     * Runs for user drags and for setProgress calls alike, since fromUser is not checked, so it
     * only refreshes labels and never saves or sends. Each angle label is progress minus 512 and
     * each distance label is progress plus 450, matching the offsets initData and
     * onStopTrackingTouch use.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.inner_bar:
                mInner.setText(String.valueOf(progress));
                break;
            case R.id.fuzzy_bar:
                mFuzzy.setText(String.valueOf(progress));
                break;
            case R.id.top_angle_bar:
                mTopAngle.setText(String.valueOf(progress - 512));
                break;
            case R.id.top_distance_bar:
                mTopDistance.setText(String.valueOf(progress + 450));
                break;
            case R.id.bottom_angle_bar:
                mBottomAngle.setText(String.valueOf(progress - 512));
                break;
            case R.id.bottom_distance_bar:
                mBottomDistance.setText(String.valueOf(progress + 450));
                break;
            case R.id.left_angle_bar:
                mLeftAngle.setText(String.valueOf(progress - 512));
                break;
            case R.id.left_distance_bar:
                mLeftDistance.setText(String.valueOf(progress + 450));
                break;
            case R.id.right_angle_bar:
                mRightAngle.setText(String.valueOf(progress - 512));
                break;
            case R.id.right_distance_bar:
                mRightDistance.setText(String.valueOf(progress + 450));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saving and sending happen only here, once per release rather than on every progress change.
     * Each case converts the bar back to its stored form: bottom bar 576 stores and sends 1600,
     * and left bar 588 stores and sends 1100.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.inner_bar:
                MyApplication.mShaderConfig.setInner(progress);
                mCommandFactory.setInnerLength(progress);
                break;
            case R.id.fuzzy_bar:
                MyApplication.mShaderConfig.setBlur(progress);
                mCommandFactory.setBlurLength(progress);
                break;
            case R.id.top_angle_bar:
                MyApplication.mShaderConfig.setTopAngle(progress);
                mCommandFactory.setTopAngle(progress);
                break;
            case R.id.top_distance_bar:
                MyApplication.mShaderConfig.setTopDistance(progress + 450);
                mCommandFactory.setTopDistance(progress + 450);
                break;
            case R.id.bottom_angle_bar:
                MyApplication.mShaderConfig.setBottomAngle(progress + 1024);
                mCommandFactory.setBottomAngle(progress + 1024);
                break;
            case R.id.bottom_distance_bar:
                MyApplication.mShaderConfig.setBottomDistance(progress + 450);
                mCommandFactory.setBottomDistance(progress + 450);
                break;
            case R.id.left_angle_bar:
                MyApplication.mShaderConfig.setLeftAngle(progress + 512);
                mCommandFactory.setLeftAngle(progress + 512);
                break;
            case R.id.left_distance_bar:
                MyApplication.mShaderConfig.setLeftDistance(progress + 450);
                mCommandFactory.setLeftDistance(progress + 450);
                break;
            case R.id.right_angle_bar:
                // Bar 600 sends 88 and bar 100 (label -412) sends 1636.
                MyApplication.mShaderConfig.setRightAngle(progress < 512 ? progress + 1536 : progress - 512);
                // Reads the value back from the config, so the number sent is exactly the
                // converted one just stored.
                mCommandFactory.setRightAngle(MyApplication.mShaderConfig.getRightAngle());
                break;
            case R.id.right_distance_bar:
                MyApplication.mShaderConfig.setRightDistance(progress + 450);
                mCommandFactory.setRightDistance(progress + 450);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes 1 when checked and 0 otherwise into the same white-background setting that the
        // mode spinner stores by position.
        MyApplication.mShaderConfig.setWhiteBackground(isChecked ? 1 : 0);
        mCommandFactory.setWhiteBackground(isChecked ? 1 : 0);
    }

    /**
     * The position is saved and sent as is, so its meaning depends on the adapter order set up in
     * initData.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.shaderSpinner:
                MyApplication.mShaderConfig.setShaderMode(position);
                mCommandFactory.setShaderMode(position);
                break;
            case R.id.modeSpinner:
                MyApplication.mShaderConfig.setWhiteBackground(position);
                mCommandFactory.setWhiteBackground(position);
                break;
        }

    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Set on ACTION_DOWN and cleared once a move passes the slop; ACTION_UP treats the gesture as
     * a tap only while it is still true.
     */
    private boolean isClick;
    private int mScaledTouchSlop;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the seek bars register this touch listener in initView, so the cast holds for every
        // caller here.
        SeekBar seekBar = (SeekBar) view;

        /*
         * cx为拖动条距离左侧距离
         */
        int viewWidth = view.getWidth();
        int maxProgress = seekBar.getMax();
        int progress = seekBar.getProgress();
        // Estimates the thumb's x from the progress fraction: progress 256 of max 1024 on a 400 px
        // bar gives cx 100.
        long cx = Math.round(progress / (float) maxProgress * viewWidth);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                isClick = true;
                // Returning false lets the SeekBar handle the press as well.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop are consumed so the bar does not follow small jitters;
                // beyond the slop the gesture becomes a drag and the event falls through to the
                // SeekBar.
                if (Math.abs(event.getX() - mTouchDownX) > mScaledTouchSlop) {
                    isClick = false;
                } else {
                    isClick = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isClick) {
                    // a tap steps the bar one unit towards the touched side
                    if (Math.round(event.getX()) > cx) {
                        // With the example above, a tap at x 150 raises 256 to 257; at max-1 or
                        // max the result is clamped to max.
                        progress = progress + 1 < maxProgress ? ++progress : maxProgress;
                    } else {
                        // The decrement happens before the test, so 1 becomes 0, and 0 becomes -1
                        // and is clamped back to 0.
                        progress = --progress > 0 ? progress : 0;
                    }
                    // setProgress runs onProgressChanged, which updates the label; the step is sent
                    // as a release sends it.
                    seekBar.setProgress(progress);
                    onStopTrackingTouch(seekBar);
                    return true;
                }
                // A release after a drag falls through to false, leaving the SeekBar to end the
                // drag, which reaches onStopTrackingTouch through the listener.
                break;
        }
        return false;
    }

    /**
     * The x of the last ACTION_DOWN, which each move is compared against.
     */
    float mTouchDownX = 0;
}
