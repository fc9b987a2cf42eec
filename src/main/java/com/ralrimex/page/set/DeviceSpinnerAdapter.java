/*
 * Feeds a fixed array of names to a spinner.
 */
package com.ralrimex.page.set;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralrimex.R;

/**
 * Spinner of device model names.
 */
public class DeviceSpinnerAdapter extends ArrayAdapter<String> {

    public DeviceSpinnerAdapter(Context context, String[] items) {
        super(context, R.layout.custom_spiner_text_item, items);
        // Closed, the spinner shows the choice in the row layout; opened, each item uses the
        // dropdown layout.
        setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
    }
}
