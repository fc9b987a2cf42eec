/*
 * Shows a list of entries, each a 1-based index plus its text, with any ".txt" suffix cut off. Two
 * independent markers are tracked: a "use" row with a status view, and a checked row with a
 * toggleable check image. Tapping the check toggles it and reports the new state; tapping
 * elsewhere on the row only reports the position. Both markers are plain indices that callers can
 * set and read.
 */
package com.ralrimex.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.RecyclerViewHolder;

import java.util.List;

public class ListAdapter extends BaseRecyclerAdapter {

    /**
     * Both markers are -1 when unset; they are independent, so one row can be checked while a
     * different row is marked in use.
     */
    private int mSelectPosition = -1;
    private int mUsePosition = -1;
    private OnClickListener onClickListener;

    public ListAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        holder.setText(R.id.index, String.valueOf(position + 1));
        // Cuts the name at the first ".txt": "song.txt" shows as "song", and "a.txt.bak" shows as
        // "a".
        if (item.toString().contains(".txt")) {
            holder.setText(R.id.name, item.toString().substring(0, item.toString().indexOf(".txt")));
        } else {
            holder.setText(R.id.name, item.toString());
        }
        // The size field is always hidden in this list.
        holder.getView(R.id.size).setVisibility(View.GONE);
        if (position == mUsePosition) {
            holder.getView(R.id.status).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.status).setVisibility(View.GONE);
        }
        if (position == mSelectPosition) {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_checked);
        } else {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_unchecked);
        }
        holder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the checked row clears the check to -1; tapping another row moves the
                // single check there.
                if (mSelectPosition == position) {
                    mSelectPosition = -1;
                } else {
                    mSelectPosition = position;
                }
                notifyDataSetChanged();
                if (onClickListener != null) {
                    // The checked flag is computed after the toggle, so it is true when this row
                    // just became checked and false when it was just cleared.
                    onClickListener.onCheckedClick(position, mSelectPosition == position, view);
                }
            }
        });
        holder.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position, view);
                }
            }
        });
    }

    /**
     * Redraws every row so that the status view leaves the old row and appears on the new one.
     */
    public void setUse(int position) {
        mUsePosition = position;
        notifyDataSetChanged();
    }

    public int getUse() {
        return mUsePosition;
    }

    public void setSelected(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelectPosition;
    }

    public interface OnClickListener {
        void onCheckedClick(int position, boolean checked, View view);

        void onItemClick(int position, View view);
    }
}
