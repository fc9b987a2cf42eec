/*
 * Screen that reads two integers from text fields and sends them through DeviceControl's writeSpi
 * when the transfer button is tapped. onCreate sets the layout, and initView binds both fields
 * before attaching the listener that reads them.
 */
package com.ralrimex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.page.main.DeviceControl;

public class TestSpiActivity extends BaseActivity {

    private EditText firstEditText;
    private EditText secondEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_spi);
    }

    @Override
    public void handleMessage(Event event) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        firstEditText = (EditText) findViewById(R.id.et_first_data);
        secondEditText = (EditText) findViewById(R.id.et_second_data);
        findViewById(R.id.btn_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Integer.valueOf throws NumberFormatException on empty or non-numeric text
                    // such as "" or "12a". The catch below only prints the trace, so writeSpi is
                    // not called.
                    int firstData = Integer.valueOf(firstEditText.getText().toString());
                    int secondData = Integer.valueOf(secondEditText.getText().toString());
                    DeviceControl.getInstance().writeSpi(firstData, secondData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
