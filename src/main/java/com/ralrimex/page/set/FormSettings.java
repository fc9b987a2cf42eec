/*
 * Settings page that picks a device model from a short list, saves it under the same SETTINGInfos
 * key that ModeActivity reads, and asks a remote server for an app update. The choice is stored
 * when the save button is pressed and again each time the page stops. The update check runs on a
 * worker thread and reports back through handlers. A valid reply goes to a handler from
 * MessageHandlerFactory, and a network error goes to noInternetHandler, which shows a dialog.
 */
package com.ralrimex.page.set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ralrimex.R;
import com.ralrimex.model.UpdateInfo;
import com.ralrimex.page.TitleActivity;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSettings extends TitleActivity{
    private OkHttpClient httpClient = new OkHttpClient();
    public Spinner deviceSpinner;
    private Button saveButton;
    private Button checkVersionButton;

    // 弹窗提醒 无网络连接
    private Handler noInternetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new android.app.AlertDialog.Builder(FormSettings.this).setTitle(R.string.updatePopTitle).setMessage(R.string.updateNoInternet)
                    .setPositiveButton(R.string.tipOk,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_settings);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        RelativeLayout title = (RelativeLayout) findViewById(R.id.layout_titlebar);
        title.setBackgroundColor(getResources().getColor(R.color.colorAppBase));

        // SetPage
        initSpinner();
        setBackButtonVisible(true);
        setTitle(R.string.setPage);

        saveButton = (Button)findViewById(R.id.set_sure);
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
                // Saves the spinner's item text, then opens SetActivity while this page stays on
                // the back stack.
                String selectedDevice = deviceSpinner.getSelectedItem().toString();
                preferences.edit().putString("DEVICE", selectedDevice).commit();
                startActivity(new Intent(FormSettings.this, SetActivity.class));
            }
		});

        // Check app update
        checkVersionButton = (Button) findViewById(R.id.checkVersionBtn);
        checkVersionButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });
    }

    // override the super class method
    @Override
    protected void onBackClick(View v){
        super.onBackClick(v);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the preference in step with the spinner even when the save
        // button was never pressed.
        SharedPreferences preferences = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
        String selectedDevice = deviceSpinner.getSelectedItem().toString();
        preferences.edit().putString("DEVICE", selectedDevice).commit();
    }

    private void initSpinner() {
        deviceSpinner = (Spinner)findViewById(R.id.spinner);
        // Only three models here, against six in ModeActivity; a saved model that is not in this
        // list selects index 0, and onStop then overwrites the preference with that first model.
        String[] items = {"Dsee-50z", "Dsee-65z", "Dsee-100z"};
        DeviceSpinnerAdapter deviceSpinnerAdapter = new DeviceSpinnerAdapter(this, items);
        deviceSpinner.setAdapter(deviceSpinnerAdapter);
        String lastDevice = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE)
                .getString("DEVICE", "Dsee-50z");
        int selected = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(lastDevice)) {
                selected = i;
                break;
            }
        }
        deviceSpinner.setSelection(selected);
    }

    private void checkVersion() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server base comes from the update.server system property when it is set,
                    // otherwise from the built-in default, with the version path appended.
                    String reqApi = System.getProperty("update.server", "https://www.updates.example") + "/dsq/v1.0/android/version";
                    final Request request = new Request.Builder().url(reqApi).build();
                    // execute blocks until the reply arrives, which is why this runs on its own
                    // thread.
                    Response response = httpClient.newCall(request).execute();
                    String data = response.body().string();
                    JSONObject json = new JSONObject(data);
                    String type = json.getString("type");
                    // Replies of any other type are dropped without feedback.
                    if ("androidVersion".equals(type)) {
                        String version = json.getString("version");
                        String url = json.getString("url");
                        UpdateInfo updateInfo = new UpdateInfo(url, version, FormSettings.this);

                        // A new handler is made for each reply, and the UpdateInfo travels as
                        // message.obj for it to act on.
                        MessageHandlerFactory handlerFactory = new MessageHandlerFactory();
                        Handler handler = handlerFactory.create();
                        Message message = handler.obtainMessage();
                        message.obj = updateInfo;
                        handler.sendMessage(message);
                    }
                } catch  (IOException e) {
                    Log.d("FormSetting", "http error");
                    // Only network failures show the no-internet dialog; it is posted through
                    // noInternetHandler because this worker thread cannot show UI.
                    noInternetHandler.sendMessage(noInternetHandler.obtainMessage());
                } catch (JSONException je) {
                    // A malformed reply is only logged, and the user sees nothing.
                    Log.d("FormSetting", "pareseJson error");
                }
            }
        }).start();
    }
}
