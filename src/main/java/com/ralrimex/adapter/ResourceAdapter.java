/*
 * Lists resource videos with a 1-based index, name and size, allowing at most one checked row. The
 * choice is kept as a position. Tapping a row toggles it: the tapped row becomes checked, or the
 * check is cleared if that row already held it. The new state then goes to the optional listener.
 * Callers can read or set the checked position directly.
 */
package com.ralrimex.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.model.VideoItem;
import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.RecyclerViewHolder;

import java.util.List;

public class ResourceAdapter extends BaseRecyclerAdapter {

    private OnClickListener onClickListener;
    /**
     * Holds -1 while no row is checked.
     */
    private int mSelectPosition = -1;

    public ResourceAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    public int getSelected() {
        return mSelectPosition;
    }

    /**
     * Only records the position; rows are not redrawn until the adapter is next notified.
     */
    public void setSelected(int position) {
        mSelectPosition = position;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        VideoItem videoItem = (VideoItem) item;
        holder.setText(R.id.index, String.valueOf(position + 1));
        holder.setText(R.id.name, videoItem.getFileName());
        holder.setText(R.id.size, videoItem.getFileSize());
        if (position == mSelectPosition) {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_checked);
        } else {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_unchecked);
        }
        holder.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping row 2 while row 2 is checked sets -1; tapping row 4 then checks row 4
                // and unchecks whichever row was checked before.
                if (mSelectPosition == position) {
                    mSelectPosition = -1;
                } else {
                    mSelectPosition = position;
                }
                notifyDataSetChanged();
                if (onClickListener != null) {
                    // Reports true when the tapped row is now the checked one, and false when the
                    // tap just cleared it.
                    onClickListener.onChecked(position, mSelectPosition == position, view);
                }
            }
        });
    }

    public interface OnClickListener {
        void onChecked(int position, boolean checked, View view);
    }
}
