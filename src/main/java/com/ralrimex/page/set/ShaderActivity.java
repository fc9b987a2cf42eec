/*
 * Edits the shader (mask) settings: a mode spinner, an on/off switch and ten seek bars for inner,
 * fuzzy, and an angle and a distance on each of four sides. The activity is the listener for all
 * of them and tells the bars apart by view id. initValues loads the last known values from
 * AppState into the controls, but only while DeviceControl reports a connection. Dragging a bar
 * only updates its label; the value is converted to device units, stored and sent when the finger
 * lifts. Mode and switch changes go through the shared canSendCommand gate.
 */
package com.ralrimex.page.set;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrimex.R;
import com.ralrimex.AppState;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;

public class ShaderActivity extends TitleActivity implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private Spinner shaderSpinner;
    private TextView innerProgressText;
    private TextView fuzzyProgressText;
    private TextView topAngleProgress;
    private TextView topDistanceProgress;
    private TextView bottomAngleProgress;
    private TextView bottomDistanceProgress;
    private TextView leftAngleProgress;
    private TextView leftDistanceProgress;
    private TextView rightAngleProgress;
    private TextView rightDistanceProgress;
    private Switch shaderSwitch;
    private SeekBar innerBar;
    private SeekBar fuzzyBar;
    private SeekBar topAngleBar;
    private SeekBar topDistanceBar;
    private SeekBar bottomAngleBar;
    private SeekBar bottomDistanceBar;
    private SeekBar leftAngleBar;
    private SeekBar leftDistanceBar;
    private SeekBar rightAngleBar;
    private SeekBar rightDistanceBar;

    /**
     * Holds the four mode labels; a list position is used directly as the shaderMode value.
     */
    private ArrayAdapter<String> modeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_shader);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        ((RelativeLayout) findViewById(R.id.layout_titlebar)).setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.setPageShader);
        // initViews must run first, because initValues writes into the views it looks up.
        initViews();
        initValues();
    }

    private void initViews() {
        shaderSpinner = (Spinner) findViewById(R.id.shaderSpinner);
        innerProgressText = (TextView) findViewById(R.id.inner_progress);
        fuzzyProgressText = (TextView) findViewById(R.id.fuzzy_progress);
        topAngleProgress = (TextView) findViewById(R.id.top_angle_progress);
        topDistanceProgress = (TextView) findViewById(R.id.top_distance_progress);
        bottomAngleProgress = (TextView) findViewById(R.id.bottom_angle_progress);
        bottomDistanceProgress = (TextView) findViewById(R.id.bottom_distance_progress);
        leftAngleProgress = (TextView) findViewById(R.id.left_angle_progress);
        leftDistanceProgress = (TextView) findViewById(R.id.left_distance_progress);
        rightAngleProgress = (TextView) findViewById(R.id.right_angle_progress);
        rightDistanceProgress = (TextView) findViewById(R.id.right_distance_progress);
        shaderSwitch = (Switch) findViewById(R.id.shaderSwitch);
        innerBar = (SeekBar) findViewById(R.id.inner_bar);
        fuzzyBar = (SeekBar) findViewById(R.id.fuzzy_bar);
        topAngleBar = (SeekBar) findViewById(R.id.top_angle_bar);
        topDistanceBar = (SeekBar) findViewById(R.id.top_distance_bar);
        bottomAngleBar = (SeekBar) findViewById(R.id.bottom_angle_bar);
        bottomDistanceBar = (SeekBar) findViewById(R.id.bottom_distance_bar);
        leftAngleBar = (SeekBar) findViewById(R.id.left_angle_bar);
        leftDistanceBar = (SeekBar) findViewById(R.id.left_distance_bar);
        rightAngleBar = (SeekBar) findViewById(R.id.right_angle_bar);
        rightDistanceBar = (SeekBar) findViewById(R.id.right_distance_bar);

        shaderSwitch.setOnCheckedChangeListener(this);
        innerBar.setOnSeekBarChangeListener(this);
        fuzzyBar.setOnSeekBarChangeListener(this);
        topAngleBar.setOnSeekBarChangeListener(this);
        topDistanceBar.setOnSeekBarChangeListener(this);
        bottomAngleBar.setOnSeekBarChangeListener(this);
        bottomDistanceBar.setOnSeekBarChangeListener(this);
        leftAngleBar.setOnSeekBarChangeListener(this);
        leftDistanceBar.setOnSeekBarChangeListener(this);
        rightAngleBar.setOnSeekBarChangeListener(this);
        rightDistanceBar.setOnSeekBarChangeListener(this);
    }

    private void initValues() {
        // Item order fixes the mode numbers: 0 noMask, 1 topMask, 2 bottomMask, 3 bottomMix, used
        // both by setSelection and by onItemSelected.
        modeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        modeAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        modeAdapter.add(getString(R.string.noMask));
        modeAdapter.add(getString(R.string.topMask));
        modeAdapter.add(getString(R.string.bottomMask));
        modeAdapter.add(getString(R.string.bottomMix));
        shaderSpinner.setAdapter(modeAdapter);
        shaderSpinner.setOnItemSelectedListener(this);

        // Without a connection the controls keep their layout defaults and the values in AppState
        // are not shown.
        if(!DeviceControl.isConnected()){
            return;
        }
        // Each bar's progress is the stored value minus a per-control offset, and each label shows
        // the stored value minus a further offset. onProgressChanged and onStopTrackingTouch apply
        // the inverse of these, so a stored value survives a load and resend unchanged.
        shaderSpinner.setSelection(AppState.shaderMode);
        shaderSwitch.setChecked(AppState.shaderEnabled == 1);
        innerBar.setProgress(AppState.shaderInner);
        innerProgressText.setText(String.valueOf(AppState.shaderInner));
        fuzzyBar.setProgress(AppState.shaderFuzzy);
        fuzzyProgressText.setText(String.valueOf(AppState.shaderFuzzy));
        // Right angle is stored wrapped: a value above 512 goes on the bar at value - 1536,
        // otherwise at value + 512. Example: stored 1800 gives progress 264 and label -248; stored
        // 100 gives progress 612 and label 100.
        if (AppState.shaderRightAngle > 512) {
            rightAngleBar.setProgress(AppState.shaderRightAngle - 1536);
        } else {
            rightAngleBar.setProgress(AppState.shaderRightAngle + 512);
        }
        rightAngleProgress.setText(String.valueOf(AppState.shaderRightAngle > 1536 ? AppState.shaderRightAngle - 2048 : AppState.shaderRightAngle));
        // Distances use a 450 offset: stored 700 puts the bar at 250, and the label shows 700.
        rightDistanceBar.setProgress(AppState.shaderRightDistance - 450);
        rightDistanceProgress.setText(String.valueOf(AppState.shaderRightDistance));
        // Top angle sits on the bar as stored and is labelled 512 lower, so stored 600 reads 88.
        topAngleBar.setProgress(AppState.shaderTopAngle);
        topAngleProgress.setText(String.valueOf(AppState.shaderTopAngle - 512));
        topDistanceBar.setProgress(AppState.shaderTopDistance - 450);
        topDistanceProgress.setText(String.valueOf(AppState.shaderTopDistance));
        // Left angle: the bar is at value - 512 and the label shows value - 1024, e.g. stored 700
        // gives progress 188 and label -324.
        leftAngleBar.setProgress(AppState.shaderLeftAngle - 512);
        leftAngleProgress.setText(String.valueOf(AppState.shaderLeftAngle - 1024));
        leftDistanceBar.setProgress(AppState.shaderLeftDistance - 450);
        leftDistanceProgress.setText(String.valueOf(AppState.shaderLeftDistance));
        // Bottom angle: the bar is at value - 1024 and the label shows value - 1536, e.g. stored
        // 1600 gives progress 576 and label 64.
        bottomAngleBar.setProgress(AppState.shaderBottomAngle - 1024);
        bottomAngleProgress.setText(String.valueOf(AppState.shaderBottomAngle - 1536));
        bottomDistanceBar.setProgress(AppState.shaderBottomDistance - 450);
        bottomDistanceProgress.setText(String.valueOf(AppState.shaderBottomDistance));
    }


    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        finish();
    }

    /**
     * Runs for every progress change, including ones set in code, and only rewrites the label.
     * Every angle bar is labelled progress - 512 and every distance bar progress + 450, which
     * agrees with the labels initValues writes, e.g. right-angle progress 264 reads -248 either
     * way.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.inner_bar:
                innerProgressText.setText(String.valueOf(progress));
                break;
            case R.id.fuzzy_bar:
                fuzzyProgressText.setText(String.valueOf(progress));
                break;
            case R.id.top_angle_bar:
                topAngleProgress.setText(String.valueOf(progress - 512));
                break;
            case R.id.top_distance_bar:
                topDistanceProgress.setText(String.valueOf(progress + 450));
                break;
            case R.id.bottom_angle_bar:
                bottomAngleProgress.setText(String.valueOf(progress - 512));
                break;
            case R.id.bottom_distance_bar:
                bottomDistanceProgress.setText(String.valueOf(progress + 450));
                break;
            case R.id.left_angle_bar:
                leftAngleProgress.setText(String.valueOf(progress - 512));
                break;
            case R.id.left_distance_bar:
                leftDistanceProgress.setText(String.valueOf(progress + 450));
                break;
            case R.id.right_angle_bar:
                rightAngleProgress.setText(String.valueOf(progress - 512));
                break;
            case R.id.right_distance_bar:
                rightDistanceProgress.setText(String.valueOf(progress + 450));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The only place bar values reach the device. These sends do not check or clear
     * canSendCommand; each value sent is kept in AppState.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts progress back to stored units by adding the offset initValues subtracted, e.g.
        // bottom-angle progress 576 is stored and sent as 1600.
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.inner_bar:
                AppState.shaderInner = progress;
                DeviceControl.getInstance().setShaderInner(progress);
                break;
            case R.id.fuzzy_bar:
                AppState.shaderFuzzy = progress;
                DeviceControl.getInstance().setShaderFuzzy(progress);
                break;
            case R.id.top_angle_bar:
                // Top angle needs no offset; its progress is the stored value.
                AppState.shaderTopAngle = progress;
                DeviceControl.getInstance().setShaderTopAngle(progress);
                break;
            case R.id.top_distance_bar:
                AppState.shaderTopDistance = progress + 450;
                DeviceControl.getInstance().setShaderTopDistance(progress + 450);
                break;
            case R.id.bottom_angle_bar:
                AppState.shaderBottomAngle = progress + 1024;
                DeviceControl.getInstance().setShaderBottomAngle(progress + 1024);
                break;
            case R.id.bottom_distance_bar:
                AppState.shaderBottomDistance = progress + 450;
                DeviceControl.getInstance().setShaderBottomDistance(progress + 450);
                break;
            case R.id.left_angle_bar:
                AppState.shaderLeftAngle = progress + 512;
                DeviceControl.getInstance().setShaderLeftAngle(progress + 512);
                break;
            case R.id.left_distance_bar:
                AppState.shaderLeftDistance = progress + 450;
                DeviceControl.getInstance().setShaderLeftDistance(progress + 450);
                break;
            // Reverses the wrap used in initValues: progress 264 becomes 264 + 2048 - 512 = 1800,
            // and progress 612 becomes 100.
            case R.id.right_angle_bar:
                // Negative angles wrap around into the upper part of the range
                AppState.shaderRightAngle = progress < 512 ? progress + 2048 - 512 : progress - 512;
                DeviceControl.getInstance().setShaderRightAngle(AppState.shaderRightAngle);
                break;
            case R.id.right_distance_bar:
                AppState.shaderRightDistance = progress + 450;
                DeviceControl.getInstance().setShaderRightDistance(progress + 450);
                break;
        }
    }

    /**
     * While a command is pending the change is neither stored nor sent, and the switch keeps its
     * new position.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!AppState.canSendCommand){
            return;
        }
        AppState.shaderEnabled = isChecked ? 1 : 0;
        AppState.canSendCommand = false;
        DeviceControl.getInstance().setShaderEnabled(isChecked ? 1 : 0);
    }

    /**
     * Uses the same gate as the switch; position is the list index set up in initValues, so
     * picking the third item stores and sends mode 2.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(!AppState.canSendCommand){
            return;
        }
        AppState.shaderMode = position;
        AppState.canSendCommand = false;
        DeviceControl.getInstance().setShaderMode(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
