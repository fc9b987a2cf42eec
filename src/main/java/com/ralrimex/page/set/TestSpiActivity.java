/*
 * Sends one SPI write through DeviceControl.writeSpi, using an address and a data value typed by
 * the user.
 */
package com.ralrimex.page.set;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralrimex.R;
import com.ralrimex.page.TitleActivity;
import com.ralrimex.page.main.DeviceControl;

public class TestSpiActivity extends TitleActivity {
    private EditText addressEdit;
    private EditText dataEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_test_spi);
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));
        ((RelativeLayout) findViewById(R.id.layout_titlebar)).setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        setBackButtonVisible(true);

        addressEdit = findViewById(R.id.et_address);
        dataEdit = findViewById(R.id.et_data);

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both fields are parsed as signed decimal ints. Empty, hex or out-of-range
                    // text throws NumberFormatException, which is caught below, so nothing is sent
                    // and only a stack trace is printed.
                    int address = Integer.valueOf(addressEdit.getText().toString());
                    int data = Integer.valueOf(dataEdit.getText().toString());
                    // This send neither checks nor clears AppState.canSendCommand.
                    DeviceControl.getInstance().writeSpi(address, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
