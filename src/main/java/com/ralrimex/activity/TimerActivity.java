/*
 * Lets the user switch the device's daily on/off timer and choose its start and end times. One
 * time picker is shared by both time buttons, and the type field records which button opened it.
 * The OK button sends an open or close timing command through mCommandFactory. The device's answer
 * comes back in onCallBack, which copies the result into MyApplication.mDeviceState and shows a
 * confirmation. initData reads views that initView assigns, so initView has to run first.
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnetia.pov.Constant;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout timeContent;
    private TimePickerDialog mDialogHourMinute;
    private Button btn_start;
    private Button btn_end;
    private Switch timeSwitch;
    /**
     * Set just before the shared picker is shown and read in its date-set callback, so whichever
     * button opened the picker gets the chosen time.
     */
    private int type = 1;// 1: btn_start  2: btn_end
    /**
     * Chosen times are stored with seconds, as 24-hour text such as "08:30:00".
     */
    private final String DATA_FORMAT = "HH:mm:ss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
    }

    @Override
    public void initView() {
        initTimePicker();
        timeContent = (ConstraintLayout) findViewById(R.id.timeContent);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_end = (Button) findViewById(R.id.btn_end);
        timeSwitch = (Switch) findViewById(R.id.timeSwitch);

        btn_start.setOnClickListener(this);
        btn_end.setOnClickListener(this);
        timeSwitch.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The timer flag is 1 when the timer is on. Any other value shows the switch as off.
        timeSwitch.setChecked(MyApplication.mDeviceState.getOpenTimer() == 1);
        // Visibility doubles as the on/off state. The OK handler treats INVISIBLE as "timer off",
        // so INVISIBLE must be used here, not GONE.
        timeContent.setVisibility(MyApplication.mDeviceState.getOpenTimer() == 1 ? View.VISIBLE : View.INVISIBLE);
        btn_start.setText(MyApplication.mDeviceState.getBootTime());
        btn_end.setText(MyApplication.mDeviceState.getShutDownTime());
    }

    @Override
    public void onCallBack(int what, Object obj) {

        // Callbacks that arrive while isTop is false are dropped, so no dialog is shown and the
        // device state is not updated.
        if (!isTop) {
            return;
        }

        switch (what) {

            // timing enabled
            case Constant.OPEN_TIMING:
                MyApplication.mDeviceState.setOpenTimer(1);
                // The stored times are the current button texts, not values returned by the
                // device.
                MyApplication.mDeviceState.setBootTime(btn_start.getText().toString());
                MyApplication.mDeviceState.setShutDownTime(btn_end.getText().toString());
                showInformDialog();
                break;
            // timing disabled
            case Constant.CLOSE_TIMING:
                // Only the flag is reset, so the stored boot and shutdown times stay for the next
                // time the screen opens.
                MyApplication.mDeviceState.setOpenTimer(0);
                showInformDialog();
                break;
        }
    }

    @Override
    public void handleMessage(Event e) {

    }

    private void initTimePicker() {
        // Built once in initView before the buttons are looked up. This works because the callback
        // only reads btn_start and btn_end when a time is picked, which is after initView has
        // finished.
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setCancelStringId(getText(R.string.dl_cancel).toString())
                .setSureStringId(getText(R.string.dl_confirm).toString())
                .setHourText("H")
                .setMinuteText("M")
                .setTitleStringId("")
                .setThemeColor(getResources().getColor(R.color.colorView))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.colorView))
                .setWheelItemTextSize(14)
                .setType(Type.HOURS_MINS)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The picked time is formatted with the device's default time zone, so
                        // 8:30 in the morning becomes "08:30:00".
                        String text = getDateToString(millseconds, DATA_FORMAT);
                        if (type == 1) {
                            btn_start.setText(text);
                        }else {
                            btn_end.setText(text);
                        }
                    }
                })
                .build();

    }

    private void showInformDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_set_success);
        builder.setPositiveButton(R.string.dl_confirm, null);
        builder.show();
    }

    /**
     * Creates a new SimpleDateFormat on each call, using the default locale and time zone.
     */
    public String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_start:
                type = 1;
                mDialogHourMinute.show(getSupportFragmentManager(), "hour_minute");
                break;
            case R.id.btn_end:
                type = 2;
                mDialogHourMinute.show(getSupportFragmentManager(), "hour_minute");
                break;
            case R.id.timeSwitch:
                // The click is delivered after the switch has toggled, so isChecked is the new
                // state. Turning the switch on only shows the time fields, and the timer is opened
                // with OK. Turning it off sends the close command at once.
                if (((Switch)v).isChecked()){
                    timeContent.setVisibility(View.VISIBLE);
                }else{
                    timeContent.setVisibility(View.INVISIBLE);
                    mCommandFactory.closeTiming();

                }
                break;
            case R.id.btn_ok:
                // With the fields hidden, OK means "timer off", so the close command is sent again
                // and the times are not checked.
                if (timeContent.getVisibility() == View.INVISIBLE){
                    mCommandFactory.closeTiming();
                    return;
                }
                String start = btn_start.getText().toString();
                String end = btn_end.getText().toString();
                // The times are compared as text. If start and end are the same, no command is
                // sent and a toast is shown instead.
                if (!end.equals(start)){
                    mCommandFactory.openTiming(start,end);
                }else{
                    ToastUtils.showShort(R.string.dl_start_end_not_equals);
                }

                break;
        }
    }
}
