/*
 * Backs a classic list view of devices found over SSDP. Each row shows the device name. The single
 * highlighted row is tracked by an index, which setSelectItem changes before asking the list to
 * redraw. getCurrent reads the device at that index back out of the same public list that the rows
 * are drawn from.
 */
package com.ralrimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetia.pov.model.SsdpDevice;
import com.ralrimex.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    public List<SsdpDevice> list;
    private Context context;
    /**
     * Holds -1 while nothing is selected; any row whose position equals this value is drawn
     * highlighted.
     */
    private int selectPosition = -1;

    public DeviceListAdapter(Context context, List<SsdpDevice> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SsdpDevice getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SsdpDevice ssdpDevice = list.get(position);
        TextView text;
        // Recycling pattern: a new row is inflated only when none is offered for reuse, and its
        // text view is cached in the row's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.text_list, null);
            text = convertView.findViewById(R.id.textStr);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(ssdpDevice.getName());
        // Every bind sets the colour explicitly, because a recycled row may still carry the
        // highlight from its previous position.
        if (position == selectPosition) {
            setViewItemSelected(text, convertView);
        } else {
            setViewItemUnselected(text, convertView);
        }
        return convertView;
    }

    private void setViewItemSelected(TextView text, View view) {
        // Both states use the same background, so the selection is shown only through the text
        // colour: blue when selected and light grey otherwise.
        view.setBackgroundResource(R.color.colorAppBase);
        text.setTextColor(Color.rgb(0, 176, 255));
    }

    private void setViewItemUnselected(TextView text, View view) {
        view.setBackgroundResource(R.color.colorAppBase);
        text.setTextColor(Color.rgb(204, 204, 204));
    }

    /**
     * Redraws the whole list so that the old highlighted row is cleared and the new one is
     * painted.
     */
    public void setSelectItem(int selectItem) {
        this.selectPosition = selectItem;
        notifyDataSetChanged();
    }

    /**
     * Precondition: a valid selection must already have been set, since with the initial -1 the
     * list lookup throws an out-of-bounds exception.
     */
    public SsdpDevice getCurrent() {
        return list.get(selectPosition);
    }
}
