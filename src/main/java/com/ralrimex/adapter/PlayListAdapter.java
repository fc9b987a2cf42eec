/*
 * Shows play list videos with a 1-based index, name, size and a check image, allowing several rows
 * to be selected. Selection is held as a set of VideoItem objects rather than positions. Tapping a
 * row toggles its item in that set and redraws, then tells the optional listener. The set is
 * exposed directly, so callers can read or replace the selection.
 */
package com.ralrimex.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.model.VideoItem;
import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.RecyclerViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayListAdapter extends BaseRecyclerAdapter {

    private OnItemListener onItemListener;
    /**
     * Membership is decided by VideoItem's equals and hashCode, since this is a HashSet.
     */
    private Set<VideoItem> mSelectSet = new HashSet<>();

    public PlayListAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Returns the live set, not a copy; changes made through it show up on the next redraw.
     */
    public Set<VideoItem> getSelectSet() {
        return mSelectSet;
    }

    /**
     * Replaces the set without redrawing, so rows keep their old check images until the list is
     * next refreshed.
     */
    public void setSelectSet(Set<VideoItem> mSelectSet) {
        this.mSelectSet = mSelectSet;
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        VideoItem videoItem = (VideoItem) item;
        holder.setText(R.id.index, String.valueOf(position + 1));
        holder.setText(R.id.name, videoItem.getFileName());
        holder.setText(R.id.size, videoItem.getFileSize());
        if (mSelectSet.contains(videoItem)) {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_checked);
        } else {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_unchecked);
        }
        holder.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectSet.contains(videoItem)) {
                    mSelectSet.remove(videoItem);
                } else {
                    mSelectSet.add(videoItem);
                }
                // The whole list is redrawn, not just this row, before the listener is told of the
                // tap.
                notifyDataSetChanged();
                if (onItemListener != null) {
                    onItemListener.onItemClick(position, view);
                }
            }
        });
    }
}
