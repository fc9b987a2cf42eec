/*
 * Backs a list of device names held in the public items list and draws each as a text row, colored
 * to mark the one selected position. setSelectedPosition does not refresh the list, so callers
 * must call notifyDataSetChanged for a change of items or selection to show.
 */
package com.ralrimex.page.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrimex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of found devices, one text each; the selected row is highlighted.
 */
public class DeviceListAdapter extends BaseAdapter {
    public List<String> items = new ArrayList<>();
    private final Context context;
    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the root of custom_spiner_text_item to be a TextView; a recycled
        // convertView is reused as it is.
        TextView view = (TextView) (convertView != null ? convertView
                : View.inflate(context, R.layout.custom_spiner_text_item, null));
        view.setText(items.get(position));
        // The color is set on every bind because a recycled row may still carry the previous
        // highlight.
        view.setTextColor(context.getResources().getColor(
                position == selectedPosition ? R.color.colorAccent : R.color.colorText));
        return view;
    }
}
