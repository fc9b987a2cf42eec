package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

/**
 * Stand-in for the time picker's result callback.
 */
public interface OnDateSetListener {

    /** Called on OK with the picked time as epoch milliseconds. */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
