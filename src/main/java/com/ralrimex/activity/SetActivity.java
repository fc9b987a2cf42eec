/*
 * Settings screen that mirrors device values held in MyApplication.mDeviceState. initView builds
 * the rows and spinners and shows or hides each feature by device support, onStart reloads switch
 * and text values, and user changes write the new value into mDeviceState before sending it
 * through mCommandFactory. Several values use inverted or shifted encodings between widget and
 * stored value, which the click and selection handlers reverse the same way initView and onStart
 * apply them. Rows for other settings just start the matching activity, and initData asks for the
 * shader configuration, whose reply is stored in MyApplication.mShaderConfig.
 */
package com.ralrimex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.ShaderConfig;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.widget.CommonDialog;

public class SetActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener{
    private static final String TAG = "SetActivity";

    /**
     * Tappable rows; each opens another settings activity from onClick, and several are hidden in
     * initView when the device lacks the feature.
     */
    private RelativeLayout modelGate;
    private RelativeLayout languageGate;
    private RelativeLayout timeGate;
    private RelativeLayout volumeGate;
    private RelativeLayout lightGate;
    private RelativeLayout locationGate;
    private RelativeLayout shaderGate;
    private RelativeLayout networkGate;
    private RelativeLayout deviceStatus;
    private RelativeLayout bluetoothGate;
    private RelativeLayout holographicGate;
    private TextView isTimeOpen;
    private TextView lightSizeText;
    private TextView volumeSizeText;
    /**
     * Each switch writes its value to mDeviceState and the device on click; the stored encoding
     * differs per switch, as set in onStart and onClick.
     */
    private Switch electricSwitch;
    private Switch breathSwitch;
    private Switch remoteSwitch;
    private Switch emergencySwitch;
    private Spinner speedSpinner;
    private Spinner intervalSpinner;
    private Spinner modeSpinner;

    private TextView version;
    private TextView languageText;

    /**
     * Entries are added in a fixed order, and a spinner index maps to a stored value through that
     * order.
     */
    private ArrayAdapter speedAdapter;
    private ArrayAdapter intervalAdapter;
    private ArrayAdapter modeAdapter;

    /**
     * Start false; each spinner's first onItemSelected call only sets its flag, so the selection a
     * Spinner reports when it is set up is not sent back to the device.
     */
    boolean isFirstSpeed;
    boolean isFirstInterval;
    boolean isFirstMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
    }

    @Override
    public void initView() {
        electricSwitch = (Switch) findViewById(R.id.electricSwitch);
        breathSwitch = (Switch) findViewById(R.id.breathSwitch);
        remoteSwitch = (Switch) findViewById(R.id.remoterSwitch);
        emergencySwitch = (Switch) findViewById(R.id.emergencySwitch);
        modelGate = (RelativeLayout) findViewById(R.id.ModelGate);
        languageGate = (RelativeLayout) findViewById(R.id.languageGate);
        timeGate = (RelativeLayout) findViewById(R.id.timeGate);
        volumeGate = (RelativeLayout) findViewById(R.id.volumeGate);
        lightGate = (RelativeLayout) findViewById(R.id.lightGate);
        locationGate = (RelativeLayout) findViewById(R.id.locationGate);
        shaderGate = (RelativeLayout) findViewById(R.id.shaderGate);
        networkGate = (RelativeLayout) findViewById(R.id.networkGate);
        deviceStatus = (RelativeLayout) findViewById(R.id.deviceStatus);
        bluetoothGate = (RelativeLayout) findViewById(R.id.bluetoothGate);
        isTimeOpen = (TextView) findViewById(R.id.isTimeOpen);
        lightSizeText = (TextView) findViewById(R.id.lightSizeText);
        volumeSizeText = (TextView) findViewById(R.id.volumeSizeText);
        version = (TextView) findViewById(R.id.version);
        languageText = (TextView) findViewById(R.id.languageText);
        holographicGate = (RelativeLayout) findViewById(R.id.holographic);

        electricSwitch.setOnClickListener(this);
        breathSwitch.setOnClickListener(this);
        remoteSwitch.setOnClickListener(this);
        emergencySwitch.setOnClickListener(this);
        modelGate.setOnClickListener(this);
        languageGate.setOnClickListener(this);
        timeGate.setOnClickListener(this);
        volumeGate.setOnClickListener(this);
        lightGate.setOnClickListener(this);
        locationGate.setOnClickListener(this);
        shaderGate.setOnClickListener(this);
        networkGate.setOnClickListener(this);
        deviceStatus.setOnClickListener(this);
        bluetoothGate.setOnClickListener(this);
        holographicGate.setOnClickListener(this);

        // Entries normal, slow, fast at indexes 0 to 2; the index is the motor speed value used by
        // setSelection and setMotorSpeed.
        speedAdapter =  new ArrayAdapter(getApplicationContext(),R.layout.custom_spiner_text_item_right);
        speedAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        speedAdapter.add(getString(R.string.dl_normal));
        speedAdapter.add(getString(R.string.dl_speed_slow));
        speedAdapter.add(getString(R.string.dl_speed_fast));
        speedSpinner= (Spinner)findViewById(R.id.speedSpinner);
        //绑定 Adapter到控件

        speedSpinner.setAdapter(speedAdapter);

        intervalAdapter =  new ArrayAdapter(getApplicationContext(),R.layout.custom_spiner_text_item_right);
        intervalAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        // Index 0 ("0s") is stored as 6, and any other index n is stored as n-1, e.g. "1s" at
        // index 2 is stored as 1.
        intervalAdapter.add("0s");
        intervalAdapter.add("0.5s");
        intervalAdapter.add("1s");
        intervalAdapter.add("1.5s");
        intervalAdapter.add("2s");
        intervalAdapter.add("2.5s");
        intervalAdapter.add("3s");
        intervalSpinner= (Spinner)findViewById(R.id.intervalSpinner);
        intervalSpinner.setAdapter(intervalAdapter);

        modeAdapter =  new ArrayAdapter(getApplicationContext(),R.layout.custom_spiner_text_item_right);
        modeAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        // Master at index 0 and slave at index 1.
        modeAdapter.add(getString(R.string.dl_master));
        modeAdapter.add(getString(R.string.dl_slave));
        modeSpinner= (Spinner)findViewById(R.id.modeSpinner);
        modeSpinner.setAdapter(modeAdapter);

        // 是否支持电机调速
        if(MyApplication.mDeviceState.getMotorSpeed() != -1){
            findViewById(R.id.speedLayout).setVisibility(View.VISIBLE);
            speedSpinner.setSelection(MyApplication.mDeviceState.getMotorSpeed());
        }else{
            findViewById(R.id.speedLayout).setVisibility(View.GONE);
        }

        // 是否支持遥控开关
        if(MyApplication.mDeviceState.getRemoteControlSwitch() != -1){
            remoteSwitch.setVisibility(View.VISIBLE);
            remoteSwitch.setChecked(MyApplication.mDeviceState.getRemoteControlSwitch() == 0);
        }else{
            remoteSwitch.setVisibility(View.GONE);
        }

        // 是否支持急停按钮
        if(MyApplication.mDeviceState.getMotorEmergencyStop() != -1){
            emergencySwitch.setVisibility(View.VISIBLE);
            emergencySwitch.setChecked(MyApplication.mDeviceState.getMotorEmergencyStop() == 1);
        }else{
            emergencySwitch.setVisibility(View.GONE);
        }

        //是否支持蓝牙
        if(DeviceUtils.getInstance().getDeviceInfo().isSupportBt()){
            bluetoothGate.setVisibility(View.VISIBLE);
            volumeGate.setVisibility(View.VISIBLE);
        }else{
            bluetoothGate.setVisibility(View.GONE);
            volumeGate.setVisibility(View.GONE);
        }

        // 是否支持4G
        if(DeviceUtils.getInstance().getDeviceInfo().isSupport4G()){
            networkGate.setVisibility(View.VISIBLE);
            modelGate.setVisibility(View.GONE);
        }else{
            networkGate.setVisibility(View.GONE);
            modelGate.setVisibility(View.VISIBLE);
        }

        // 全息桌面
        if(MyApplication.mDeviceState.isSupportDeskTop()){
            findViewById(R.id.holographic).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.holographic).setVisibility(View.GONE);
        }

        // 主从模式
        if(MyApplication.mDeviceState.isSupportMasterSlave()){
            findViewById(R.id.modeLayout).setVisibility(View.VISIBLE);
            // A main mode of 1 selects master at index 0; any other value selects slave.
            modeSpinner.setSelection(MyApplication.mDeviceState.getMainMode() == 1 ? 0 : 1);

        }else{
            findViewById(R.id.modeLayout).setVisibility(View.GONE);
        }

        // Stored 6 shows the first entry "0s"; any other value v selects index v+1, e.g. 1 selects
        // index 2, "1s".
        if(MyApplication.mDeviceState.getSwitchInterval() == 6){
            intervalSpinner.setSelection(0);
        }else{
            intervalSpinner.setSelection(MyApplication.mDeviceState.getSwitchInterval() + 1);
        }

    }

    @Override
    public void initData() {
        // Spinner listeners are attached here; the isFirst flags absorb the first call each
        // spinner makes.
        speedSpinner.setOnItemSelectedListener(this);
        intervalSpinner.setOnItemSelectedListener(this);
        modeSpinner.setOnItemSelectedListener(this);

        // Shows the label followed by the app's versionName, or an empty string if it cannot be
        // read.
        version.setText(getString(R.string.dl_version_number) + " " + getVerName(this));

        languageText.setText(MyApplication.mCurrentLanguage.getName());

        // Requests the shader configuration handled under SHADER_CONFIG in onCallBack.
        mCommandFactory.readShaderConfig();
    }

    @Override
    public void onCallBack(int command, Object response) {
        switch(command){
            case Constant.SHADER_CONFIG: // 读取着色器配置
                // A null reply leaves the previously stored configuration in place.
                if(response != null) {
                    ShaderConfig config = (ShaderConfig) response;
                    MyApplication.mShaderConfig = config;
                }
                break;
        }
    }

    @Override
    public void handleMessage(Event event) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every start so values changed while another screen was in front show here;
        // the motor switch is checked when its value is 1, the breath and remote switches when
        // theirs is 0.
        electricSwitch.setChecked(MyApplication.mDeviceState.getStartMotor() == 1);
        breathSwitch.setChecked(MyApplication.mDeviceState.getBreath() == 0);
        remoteSwitch.setChecked(MyApplication.mDeviceState.getRemoteControlSwitch() == 0);
        isTimeOpen.setText(MyApplication.mDeviceState.getOpenTimer() == 1 ? "ON" : "OFF");
        // The numbers are concatenated onto "" to become text.
        volumeSizeText.setText(""+MyApplication.mDeviceState.getVolume());
        lightSizeText.setText(""+MyApplication.mDeviceState.getBrightness());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Returns the package's versionName, or "" when the package info lookup throws
     * NameNotFoundException.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs with the motor switch already checked; confirm stores 1 and sends it, cancel unchecks
     * the switch. setChecked does not fire the OnClickListener, so unchecking here sends nothing.
     */
    private void openStartSelf(final CompoundButton button) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(R.string.dl_auto_start_ensure)
                .setPositive(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyApplication.mDeviceState.setStartMotor(1);
                        mCommandFactory.setAutoStart(MyApplication.mDeviceState.getStartMotor());
                    }
                });
        dialog.setNegative(R.string.dl_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                button.setChecked(false);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        boolean checked;
        int isChecked;
        switch (view.getId()){
            case R.id.electricSwitch:
                // Turning the motor switch on needs confirmation, while turning it off is stored
                // as 0 and sent at once.
                if(electricSwitch.isChecked()){
                    openStartSelf(electricSwitch);
                }else{
                    MyApplication.mDeviceState.setStartMotor(0);
                    mCommandFactory.setAutoStart(MyApplication.mDeviceState.getStartMotor());
                }
                break;

            case R.id.breathSwitch:
                // Checked is stored and sent as 0 and unchecked as 1, matching how onStart reads
                // it.
                isChecked = breathSwitch.isChecked() ? 0 : 1;
                MyApplication.mDeviceState.setBreath(isChecked);
                mCommandFactory.setBreath(isChecked);
                break;

            case R.id.remoterSwitch:
                checked = ((Switch)view).isChecked();
                // Stored as 0 when checked, while the command itself receives the boolean.
                MyApplication.mDeviceState.setRemoteControlSwitch(checked ? 0 : 1);
                mCommandFactory.setRemoteControl(checked);
                break;

            case R.id.emergencySwitch:
                checked = ((Switch)view).isChecked();
                // Stored as 1 when checked, while the command itself receives the boolean.
                MyApplication.mDeviceState.setMotorEmergencyStop(checked ? 1 : 0);
                mCommandFactory.setMotorEmergency(checked);
                break;

            case R.id.languageGate:
                startActivity(new Intent(this, LanguageActivity.class));
                break;

            case R.id.volumeGate:
                startActivity(new Intent(this, VolumeActivity.class));
                break;

            case R.id.timeGate:
                startActivity(new Intent(this, TimerActivity.class));
                break;

            case R.id.ModelGate:
                startActivity(new Intent(this, SwitchModeActivity.class));
                break;

            case R.id.lightGate:
                startActivity(new Intent(this, LightActivity.class));
                break;

            case R.id.locationGate:
                startActivity(new Intent(this, AngleActivity.class));
                break;

            case R.id.shaderGate:
                startActivity(new Intent(this, ShaderActivity.class));
                break;

            case R.id.networkGate:
                startActivity(new Intent(this, NetworkSwitchActivity.class));
                break;

            case R.id.deviceStatus:
                startActivity(new Intent(this, StatusActivity.class));
                break;

            case R.id.bluetoothGate:
                startActivity(new Intent(this, ConnectBtActivity.class));
                break;

            case R.id.holographic:
                startActivity(new Intent(this, HolographicActivity.class));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View view, int position, long id) {
        switch (spinner.getId()){
            case R.id.speedSpinner:
                if(isFirstSpeed){
                    // The position is stored and sent unchanged as the motor speed.
                    MyApplication.mDeviceState.setMotorSpeed(position);
                    mCommandFactory.setMotorSpeed(position);
                }else{
                    isFirstSpeed = true;
                }
                break;
            case R.id.intervalSpinner:
                if(isFirstInterval){
                    // Reverses the initView mapping: position 0 becomes 6 and any other position p
                    // becomes p-1, e.g. position 3 ("1.5s") becomes 2.
                    MyApplication.mDeviceState.setSwitchInterval(position == 0 ? 6 : position-1);
                    mCommandFactory.setSwitchInterval(MyApplication.mDeviceState.getSwitchInterval());
                }else{
                    isFirstInterval = true;
                }
                break;
            case R.id.modeSpinner:
                if(isFirstMode){
                    // The first entry (master) sends 1 and the second 0, as the display reads them.
                    MyApplication.mDeviceState.setMainMode(position == 0 ? 1 : 0);
                    mCommandFactory.setDeviceMode(MyApplication.mDeviceState.getMainMode());
                }else{
                    isFirstMode = true;
                }
                break;
        }
    }
}
