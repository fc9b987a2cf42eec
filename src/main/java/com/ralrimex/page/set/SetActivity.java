/*
 * Shows the settings screen, which mirrors device state held in static AppState fields and sends
 * each change through the DeviceControl singleton. onCreate finds the views and wires their
 * listeners once. onStart copies AppState into the switches and labels each time the screen
 * becomes visible, so values changed on the sub-screens opened from the row layouts show up on
 * return. Each toggle first checks AppState.canSendCommand; a send sets it to false, and while it
 * is false a tap is reverted instead of sent. Nothing in this file sets that flag back to true.
 */
package com.ralrimex.page.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrimex.R;
import com.ralrimex.AppState;
import com.ralrimex.activity.TimerActivity;
import com.ralrimex.activity.VolumeActivity;
import com.ralrimex.page.ManualActivity;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;
import com.ralrimex.widget.CustomDialog;

public class SetActivity extends TitleActivity {
    /**
     * The switches react through click listeners rather than checked-change listeners, so the
     * setChecked calls in onStart and in the revert paths never send a command.
     */
    private Switch electricSwitch;
    private Switch blueToothSwitch;
    private Switch breathSwitch;
    private Switch wifiDebugSwitch;
    /**
     * Row that opens the station/access-point mode screen; its visibility follows
     * AppState.modeSwitchVisible each time onStart runs.
     */
    private RelativeLayout ModelGate;
    private RelativeLayout volumeGate;
    private RelativeLayout lightGate;
    private RelativeLayout locationGate;
    private RelativeLayout shaderGate;
    private RelativeLayout timeGate;
    private RelativeLayout manualGate;
    private RelativeLayout deviceStatus;
    /**
     * Shows ON or OFF for the timer, rewritten from AppState.timerStatus in every onStart.
     */
    private TextView isTimeOpen;
    private TextView lightSizeTextView;
    private TextView volumeSizeTextView;
    private TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_set);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        ((RelativeLayout) findViewById(R.id.layout_titlebar))
                .setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.setPage);

        // The three bind calls must run before the version label is set and before onStart,
        // because both read the fields these calls fill.
        bindSwitches();
        bindGates();
        bindTextViews();

        // If the package lookup fails, getVersionName returns an empty string and the label ends
        // with the separating space.
        version.setText(getString(R.string.version) + " " + getVersionName(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        electricSwitch.setChecked(AppState.electricStatus == 1);
        blueToothSwitch.setChecked(AppState.bluetoothStatus == 1);
        // Breath is inverted: the switch shows on when breathStatus is 0, matching the
        // 0-when-checked write in its click handler.
        breathSwitch.setChecked(AppState.breathStatus == 0);
        // Wi-Fi debug state is not kept in AppState, so the switch starts unchecked each time the
        // screen is shown, whatever was last sent.
        wifiDebugSwitch.setChecked(false);
        // Only timerStatus 1 reads ON; any other value reads OFF.
        isTimeOpen.setText(AppState.timerStatus == 1 ? "ON" : "OFF");
        volumeSizeTextView.setText(AppState.volumeSize + "");
        lightSizeTextView.setText(AppState.lightSize + "");
        initViews();
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        finish();
    }

    private void initViews() {
        if (AppState.modeSwitchVisible) {
            ModelGate.setVisibility(View.VISIBLE);
        } else {
            ModelGate.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the four switches and attaches their click handlers. By the time onClick runs the
     * switch has already toggled, so isChecked gives the new position the user asked for.
     */
    private void bindSwitches() {
        electricSwitch = (Switch) findViewById(R.id.electricSwitch);
        electricSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = electricSwitch.isChecked();
                if (AppState.canSendCommand) {
                    // Turning power on goes through a confirmation dialog that sends only on OK;
                    // turning it off stores and sends 0 at once.
                    if (checked) {
                        showStartSelfDialog(electricSwitch);
                    } else {
                        AppState.electricStatus = 0;
                        AppState.canSendCommand = false;
                        DeviceControl.getInstance().setElectricStatus(AppState.electricStatus);
                    }
                } else {
                    // A command is still pending: undo the toggle
                    electricSwitch.setChecked(!checked);
                }
            }
        });

        blueToothSwitch = (Switch) findViewById(R.id.blueToothSwitch);
        blueToothSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.canSendCommand) {
                    // Checked maps to 1 and unchecked to 0; the value is stored before sending so
                    // the next onStart shows it.
                    AppState.bluetoothStatus = ((Switch) v).isChecked() ? 1 : 0;
                    AppState.canSendCommand = false;
                    int status = AppState.bluetoothStatus;
                    DeviceControl.getInstance().setBluetoothStatus(status);
                } else {
                    Switch switcher = (Switch) v;
                    // Reverting with setChecked does not fire this click listener again, so the
                    // undo cannot loop.
                    switcher.setChecked(!switcher.isChecked());
                }
            }
        });

        breathSwitch = (Switch) findViewById(R.id.breathSwitch);
        breathSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.canSendCommand) {
                    // Reverse mapping: switching it on sets breathStatus to 0 and sends 0,
                    // switching it off stores and sends 1.
                    AppState.breathStatus = ((Switch) v).isChecked() ? 0 : 1;
                    AppState.canSendCommand = false;
                    int status = AppState.breathStatus;
                    DeviceControl.getInstance().setBreathStatus(status);
                } else {
                    Switch switcher = (Switch) v;
                    switcher.setChecked(!switcher.isChecked());
                }
            }
        });

        wifiDebugSwitch = (Switch) findViewById(R.id.wifiDebugSwitch);
        wifiDebugSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.canSendCommand) {
                    // Same inverted mapping as breath, but the status is only sent, never stored.
                    int status = ((Switch) v).isChecked() ? 0 : 1;
                    AppState.canSendCommand = false;
                    DeviceControl.getInstance().setWifiDebugStatus(status);
                } else {
                    Switch switcher = (Switch) v;
                    switcher.setChecked(!switcher.isChecked());
                }
            }
        });
    }

    /**
     * Each row starts its target screen with an explicit intent carrying no extras; this screen
     * stays underneath, so its onStart refreshes the shown values when the user comes back.
     */
    private void bindGates() {
        ModelGate = (RelativeLayout) findViewById(R.id.ModelGate);
        ModelGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, SwitchModeActivity.class);
                startActivity(intent);
            }
        });

        timeGate = (RelativeLayout) findViewById(R.id.timeGate);
        timeGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, TimerActivity.class);
                startActivity(intent);
            }
        });

        volumeGate = (RelativeLayout) findViewById(R.id.volumeGate);
        volumeGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, VolumeActivity.class);
                startActivity(intent);
            }
        });

        lightGate = (RelativeLayout) findViewById(R.id.lightGate);
        lightGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, LightActivity.class);
                startActivity(intent);
            }
        });

        locationGate = (RelativeLayout) findViewById(R.id.locationGate);
        locationGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, AngleActivity.class);
                startActivity(intent);
            }
        });

        shaderGate = (RelativeLayout) findViewById(R.id.shaderGate);
        shaderGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, ShaderActivity.class);
                startActivity(intent);
            }
        });

        deviceStatus = (RelativeLayout) findViewById(R.id.deviceStatus);
        deviceStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, StatusActivity.class);
                startActivity(intent);
            }
        });
        manualGate = (RelativeLayout) findViewById(R.id.manualGate);
        manualGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this, ManualActivity.class);
                startActivity(intent);
            }
        });
        // The SPI test entry is used only for its listener and is not kept in a field.
        findViewById(R.id.spi_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetActivity.this, TestSpiActivity.class));
            }
        });
    }

    /**
     * Fills the label fields that onCreate and onStart write into.
     */
    private void bindTextViews() {
        isTimeOpen = (TextView) findViewById(R.id.isTimeOpen);
        lightSizeTextView = (TextView) findViewById(R.id.lightSizeText);
        volumeSizeTextView = (TextView) findViewById(R.id.volumeSizeText);
        version = (TextView) findViewById(R.id.version);
    }

    /**
     * Returns the versionName that PackageManager records for this app's own package. If the
     * lookup throws NameNotFoundException, the trace is printed and the empty initial value is
     * returned.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Asks for confirmation before switching power on. OK stores 1, blocks further commands and
     * sends; Cancel unchecks the switch, because the tap had already turned it on.
     */
    private void showStartSelfDialog(final CompoundButton switchButton) {
        CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setMessage(R.string.startSelfTip);
        dialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppState.electricStatus = 1;
                AppState.canSendCommand = false;
                DeviceControl.getInstance().setElectricStatus(AppState.electricStatus);
            }
        });
        dialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchButton.setChecked(false);
            }
        });
        dialog.show();
    }
}
