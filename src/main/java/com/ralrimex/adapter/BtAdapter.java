/*
 * Shows Bluetooth device names in a recycler list through the shared base adapter. Each row's text
 * view forwards taps to an optional item listener along with the row position, and the adapter
 * keeps no selection state of its own.
 */
package com.ralrimex.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.model.BtInfo;
import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.RecyclerViewHolder;

import java.util.List;

public class BtAdapter extends BaseRecyclerAdapter {

    /**
     * Optional; when it is null, taps on rows are ignored.
     */
    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public BtAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        BtInfo btInfo = (BtInfo) item;
        holder.setText(R.id.content, btInfo.getName());
        // The lambda captures the position as it was at bind time, and the listener is looked up
        // when the tap happens, so setting it later still takes effect.
        holder.getView(R.id.content).setOnClickListener((view) -> {
            if (onItemListener != null) {
                onItemListener.onItemClick(position, view);
            }
        });
    }
}
