/*
 * Adapts a list to a RecyclerView with one row layout: onCreateViewHolder inflates that layout
 * into a RecyclerViewHolder, and onBindViewHolder hands the row's item and the current scrolling
 * flag to the subclass's bindConvert. The flag comes from a scroll listener the constructor
 * attaches.
 */
package com.ralrimex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter over one row layout: subclasses fill each row in bindConvert. isScrolling tells
 * whether the list is being flung or dragged while the row binds.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context cxt;
    /**
     * The list is kept, not copied, so changes to it show once the adapter is notified.
     */
    protected List lists;
    private final int itemLayoutId;
    private boolean isScrolling;

    public BaseRecyclerAdapter(RecyclerView recyclerView, List list, int itemLayoutId) {
        this.cxt = recyclerView.getContext();
        this.lists = list;
        this.itemLayoutId = itemLayoutId;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Any state but idle, that is dragging or settling after a fling, counts as
                // scrolling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    public abstract void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(cxt).inflate(itemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindConvert(holder, position, lists.get(position), isScrolling);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return lists == null ? 0 : lists.size();
    }
}
