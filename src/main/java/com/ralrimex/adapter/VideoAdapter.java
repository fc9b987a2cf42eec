/*
 * Binds play-list file entries with an index, a name and a repeat-count label, plus a single check
 * image that follows a selected position. A row tap asks the listener first and only then moves or
 * clears the selection. moveItem reorders the inherited item list by adjacent swaps and animates
 * the move. It then marks the moved item selected after a short delay, and reset clears the
 * selection.
 */
package com.ralrimex.adapter;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.model.FileItem;
import com.ralrimex.R;
import com.ralrimex.base.adapter.BaseRecyclerAdapter;
import com.ralrimex.base.adapter.RecyclerViewHolder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoAdapter extends BaseRecyclerAdapter {

    private OnItemListener onItemListener;
    /**
     * A raw set of positions; moveItem and reset change it, but binding reads only
     * mSelectPosition.
     */
    private Set mSelectSet = new HashSet();
    private int mSelectPosition = -1;

    public VideoAdapter(RecyclerView recyclerView, List list, int viewId) {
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
        FileItem fileItem = (FileItem) item;
        holder.setText(R.id.index, String.valueOf(position + 1));
        holder.setText(R.id.name, fileItem.getFileName());
        // A repeat count of -1 shows the jump-over text, 0 shows the cycle text, and any other
        // value is printed as is.
        if (Integer.valueOf(fileItem.getRepeatCount()) == -1) {
            holder.setText(R.id.count, cxt.getString(R.string.dl_play_times) + ":" + cxt.getString(R.string.dl_jump_over));
        } else if (Integer.valueOf(fileItem.getRepeatCount()) == 0) {
            holder.setText(R.id.count, cxt.getString(R.string.dl_play_times) + ":" + cxt.getString(R.string.dl_cycle));
        } else {
            holder.setText(R.id.count, cxt.getString(R.string.dl_play_times) + ":" + fileItem.getRepeatCount());
        }
        if (mSelectPosition == position) {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_checked);
        } else {
            holder.setBitmapImage(R.id.check, R.mipmap.ic_unchecked);
        }
        holder.getCurrentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing at all, and the selection does not change
                // either.
                if (onItemListener != null) {
                    // The listener is called with the new checked state before mSelectPosition is
                    // updated, so during the callback the adapter still holds the previous
                    // selection.
                    boolean check = mSelectPosition != position;
                    onItemListener.onChecked(position, check, view);
                    mSelectPosition = check ? position : -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public interface OnItemListener {
        void onChecked(int position, boolean checked, View view);

    }

    /**
     * Clears both the position set and the single selection, then redraws all rows unchecked.
     */
    public void reset() {
        mSelectSet.clear();
        mSelectPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Moves the item at {@code from} to {@code to} by successive swaps and selects it afterwards.
     */
    public void moveItem(int from, int to) {
        // Out-of-range indices are ignored without any change; from equal to to passes this check
        // and skips both swap loops.
        if (from < 0 || to < 0 || from >= getItemCount() || to >= getItemCount()) {
            return;
        }
        if (from < to) {
            // Moving forward bubbles the item one step at a time: for from 1 and to 3, swaps (1,2)
            // then (2,3) put it at 3 and shift the former rows 2 and 3 up to 1 and 2.
            for (int i = 0; i < to - from; i++) {
                Collections.swap(lists, from + i, from + 1 + i);
            }
        }
        if (from > to) {
            // Moving back goes the other way: for from 3 and to 1, swaps (2,3) then (1,2) put the
            // item at 1 and push the former rows 1 and 2 down to 2 and 3.
            for (int i = 0; i < from - to; i++) {
                Collections.swap(lists, from - 1 - i, from - i);
            }
        }
        // The ints are autoboxed, so these calls remove and add the Integer position values in the
        // set.
        mSelectSet.remove(from);
        mSelectSet.add(to);
        notifyItemMoved(from, to);
        // The selection and full redraw wait 300 ms on a Handler built on the calling thread's
        // looper, which lets the move animation run before the rows rebind.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectPosition = to;
                notifyDataSetChanged();
            }
        }, 300);
    }
}
