/*
 * Lists selectable languages in a recycler list. The chosen row is drawn in blue with a check
 * mark, and the others are dimmed with the mark hidden. Tapping a row's text moves the selection
 * there and redraws everything before the optional listener hears of it. selectPosition lets
 * callers set the choice from code.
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
import com.ralrimex.model.Language;

import java.util.List;

public class LanguageAdapter extends BaseRecyclerAdapter {

    /**
     * Left at Java's default of 0, so the first row shows as selected until another position is
     * chosen.
     */
    private int mSelectPosition;

    private OnItemListener onItemListener;

    public OnItemListener getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public LanguageAdapter(RecyclerView recyclerView, List list, int viewId) {
        super(recyclerView, list, viewId);
    }

    @Override
    public void bindConvert(RecyclerViewHolder holder, int position, Object item, boolean isScrolling) {
        Language language = (Language) item;
        TextView content = (TextView) holder.getView(R.id.content);
        ImageView select = (ImageView) holder.getView(R.id.iv_select);
        content.setText(language.getName());
        if (position == mSelectPosition) {
            content.setTextColor(Color.rgb(0, 153, 255));
            select.setVisibility(View.VISIBLE);
        } else {
            // Unselected rows use white at alpha 170 out of 255, and the check mark is made
            // INVISIBLE rather than GONE so the row layout stays the same width.
            content.setTextColor(Color.argb(170, 255, 255, 255));
            select.setVisibility(View.INVISIBLE);
        }

        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated and the list redrawn before the listener runs, so a
                // listener that reads adapter state sees the new choice.
                mSelectPosition = position;
                notifyDataSetChanged();
                if (onItemListener != null) {
                    onItemListener.onItemClick(position, view);
                }
            }
        });
    }

    public void selectPosition(int position) {
        mSelectPosition = position;
        notifyDataSetChanged();
    }
}
