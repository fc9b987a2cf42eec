/*
 * Renders a grid or list of operation entries, each with a name and an icon, and forwards row taps
 * to an optional listener. A numeric enable mode decides which of the first three rows are drawn
 * disabled and greyed. setEnableType swaps the mode and redraws.
 */
package com.ralrimex.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.RecyclerViewHolder;
import com.ralrimex.model.Operate;

import java.util.List;

public class OperateAdapter extends BaseRecyclerAdapter {

    private OnItemListener onItemListener;
    // 0: item 0 disabled, 1: item 1 disabled, 2: items 0-2 disabled, otherwise all enabled
    private int mEnableType = -1;

    public OperateAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        Operate operate = (Operate) item;
        holder.setText(R.id.name, operate.getName());
        ((ImageView) holder.getView(R.id.image)).setImageResource(operate.getImage());
        holder.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(position, view);
                }
            }
        });
        // Mode 0 disables only row 0 and shows the grey up arrow; mode 1 disables only row 1 with
        // the grey down arrow.
        if (mEnableType == 0 && position == 0) {
            // A disabled view does not perform clicks, so the listener set above stays attached
            // but is not triggered for this row.
            holder.getCurrentView().setEnabled(false);
            ((TextView) holder.getView(R.id.name)).setTextColor(Color.rgb(204, 204, 204));
            ((ImageView) holder.getView(R.id.image)).setImageResource(R.mipmap.icon_arrow_gray_up);
        } else if (mEnableType == 1 && position == 1) {
            holder.getCurrentView().setEnabled(false);
            ((TextView) holder.getView(R.id.name)).setTextColor(Color.rgb(204, 204, 204));
            ((ImageView) holder.getView(R.id.image)).setImageResource(R.mipmap.icon_arrow_gray_down);
        } else if (mEnableType == 2 && (position == 0 || position == 1 || position == 2)) {
            holder.getCurrentView().setEnabled(false);
            ((TextView) holder.getView(R.id.name)).setTextColor(Color.rgb(204, 204, 204));
        } else {
            // Re-enabling and resetting to white here is needed because recycled rows may still be
            // disabled or grey from a previous mode.
            holder.getCurrentView().setEnabled(true);
            ((TextView) holder.getView(R.id.name)).setTextColor(cxt.getResources().getColor(R.color.white));
        }
    }

    public void setEnableType(int type) {
        mEnableType = type;
        notifyDataSetChanged();
    }
}
