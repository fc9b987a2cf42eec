package com.ralrimex.base.adapter;

import android.view.View;

/**
 * Click on a list row.
 */
public interface OnItemListener {
    void onItemClick(int position, View view);
}
