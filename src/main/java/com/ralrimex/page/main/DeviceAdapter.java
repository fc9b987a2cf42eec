package com.ralrimex.page.main;

import android.content.Context;

/**
 * The device list of the mode screen.
 */
public class DeviceAdapter extends DeviceListAdapter {

    public DeviceAdapter(Context context) {
        super(context);
    }

    public void selectItem(int position) {
        setSelectedPosition(position);
    }
}
