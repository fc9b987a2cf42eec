/*
 * Switches the device between access-point mode and station mode, where station mode joins a Wi-Fi
 * network the user picks with a password. onCreate wires the buttons and creates the network list
 * adapter. onStart, which runs after it, refills the list each time the screen is shown. Both
 * switches ask for confirmation, then send through DeviceControl only if AppState.canSendCommand
 * is set, clearing it.
 */
package com.ralrimex.page.set;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralrimex.R;
import com.ralrimex.AppState;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;
import com.ralrimex.widget.CustomDialog;

import java.util.List;

public class SwitchModeActivity extends TitleActivity {
    private Spinner wifiSpinner;
    private Button apToStaButton;
    private Button staToApButton;

    private ArrayAdapter<String> wifiAdapter;

    /**
     * Set in onCreate and used as the context for the toasts raised from the click handlers.
     */
    public Context activityContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_switch_mode);
        activityContext = this;
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        ((RelativeLayout) findViewById(R.id.layout_titlebar)).setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);
        setTitle(R.string.modeSwitch);
        bindButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViews();
    }

    private void initViews() {
        // Reads the results of the last Wi-Fi scan already held by the system; no new scan is
        // started here, so the list can be stale or empty.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        List<ScanResult> list = wifiManager.getScanResults();
        // Clearing first stops entries from piling up across onStart calls. Each scan result is
        // still added as is, so a network name seen on several access points appears more than
        // once.
        wifiAdapter.clear();
        for (ScanResult scanResult : list) {
            wifiAdapter.add(scanResult.SSID);
        }
    }

    private void bindButtons() {
        apToStaButton = (Button) findViewById(R.id.switchAp2Sta);
        apToStaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: nothing selected, then an empty name or password, then a
                // space in the network name. Each failure shows a toast and stops before any
                // dialog opens.
                Object selectedItem = wifiSpinner.getSelectedItem();
                if (selectedItem == null) {
                    Toast.makeText(activityContext, R.string.modeMessageLack, Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = selectedItem.toString();
                String passwd = ((EditText) findViewById(R.id.password)).getText().toString();
                if (AppState.isEmpty(name) || AppState.isEmpty(passwd)) {
                    Toast.makeText(activityContext, R.string.modeMessageLack, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (name.contains(" ")) {
                    Toast.makeText(activityContext, R.string.modeNoSpace, Toast.LENGTH_SHORT).show();
                    return;
                }
                CustomDialog.Builder dialog = new CustomDialog.Builder(SwitchModeActivity.this);
                dialog.setMessage(R.string.modeConfirmPassd);
                dialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If a command is still pending, OK does nothing and shows no message.
                        if (AppState.canSendCommand) {
                            AppState.canSendCommand = false;
                            // name and passwd are the values read when the button was tapped, not
                            // when OK is pressed.
                            DeviceControl.getInstance().switchToStaMode(name, passwd);
                        }
                    }
                });
                dialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });
        staToApButton = (Button) findViewById(R.id.switchSta2Ap);
        staToApButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder dialog = new CustomDialog.Builder(SwitchModeActivity.this);
                dialog.setMessage(R.string.modeConfirmToNormal);
                dialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppState.canSendCommand) {
                            AppState.canSendCommand = false;
                            // Returning to access-point mode sends no network data.
                            DeviceControl.getInstance().switchToApMode();
                        }
                    }
                });
                dialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });

        // The adapter is created here in onCreate, before onStart calls initViews, which clears
        // and fills it.
        wifiAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spiner_text_item);
        wifiAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        wifiSpinner = (Spinner) findViewById(R.id.wifiSpinner);
        wifiSpinner.setAdapter(wifiAdapter);
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);
        finish();
    }
}
