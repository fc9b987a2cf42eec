/*
 * Recycler adapter that shows a numbered list of file entries, each with a name, size, play count
 * and icon, and highlights at most one row. items is a public list that the adapter reads on every
 * bind. selectedPosition picks the highlighted row, with -1 meaning none. onCreateViewHolder and
 * onBindViewHolder delegate to inflateViewHolder and bindItem. setSelectedPosition does not
 * refresh the list, so callers must notify the adapter after changing it.
 */
package com.ralrimex.page.main;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetia.pov.model.FileItem;
import com.ralrimex.AppState;
import com.ralrimex.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    public List<FileItem> items;
    private Context context;
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FileListAdapter(Context context, List<FileItem> items) {
        this.items = items;
        this.context = context;
        // -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
        selectedPosition = -1;
    }

    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.file_list, null);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        FileItem videoItem = items.get(position);
        // The shown index is one-based: position 0 displays "1".
        holder.indexText.setText(String.valueOf(position + 1));
        holder.nameText.setText(videoItem.getFileName());
        // Labels are the string resource followed directly by the value, with nothing inserted
        // between them.
        holder.sizeText.setText(AppState.appContext.getString(R.string.fileSize) + videoItem.getFileSize());
        holder.timeText.setText(AppState.appContext.getString(R.string.playTimes) + videoItem.getRepeatCount());
        holder.iconImage.setImageResource(R.mipmap.icon_video);

        // Both branches set the icon and colors because holders are reused. Without the reset, a
        // row bound into a holder that was last highlighted would keep the blue style.
        if (position != selectedPosition) {
            resetItemStyle(holder);
        } else {
            highlightItem(holder);
        }

        // Only the last row hides its divider. With 3 items, position 2 gets GONE while positions
        // 0 and 1 get VISIBLE, which must be set explicitly for recycled holders.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void highlightItem(ViewHolder holder) {
        holder.iconImage.setImageResource(R.mipmap.icon_videoselected);
        holder.nameText.setTextColor(Color.rgb(0, 176, 255));
        holder.timeText.setTextColor(Color.rgb(0, 176, 255));
        holder.indexText.setTextColor(Color.rgb(0, 176, 255));
    }

    private void resetItemStyle(ViewHolder holder) {
        holder.iconImage.setImageResource(R.mipmap.icon_video);
        holder.nameText.setTextColor(Color.rgb(204, 204, 204));
        holder.timeText.setTextColor(Color.rgb(107, 105, 105));
        holder.indexText.setTextColor(Color.rgb(107, 105, 105));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView indexText;
        public ImageView iconImage;
        public TextView nameText;
        public TextView sizeText;
        public TextView timeText;
        public View divider;

        public ViewHolder(@NonNull View view) {
            super(view);
            indexText = view.findViewById(R.id.indexPos);
            iconImage = view.findViewById(R.id.icon_pic);
            nameText = view.findViewById(R.id.ItemName);
            sizeText = view.findViewById(R.id.ItemSize);
            timeText = view.findViewById(R.id.ItemTime);
            divider = view.findViewById(R.id.line);
        }
    }
}
