/*
 * Binds downloadable or playable file entries to a RecyclerView, one row per FileItem. Each row
 * shows a 1-based index, the name, the size, a play-count label and a video icon. The row matching
 * the selected index gets the blue icon and text. The divider under the last row is hidden, and
 * setSelectItem only records the index, so the caller has to trigger the refresh.
 */
package com.ralrimex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.model.FileItem;
import com.ralrimex.R;

import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {
    public List<FileItem> data;
    private Context context;
    /**
     * Starts at -1 in the constructor, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem;

    public FileListAdapter(Context context, List<FileItem> data) {
        this.data = data;
        this.context = context;
        this.selectItem = -1;
    }

    /**
     * Does not notify the adapter, so the highlight changes only once the caller refreshes the
     * list.
     */
    public void setSelectItem(int position) {
        selectItem = position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = View.inflate(context, R.layout.file_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        FileItem fileItem = data.get(position);

        // The index is shown 1-based: position 0 displays "1".
        viewHolder.indexPos.setText(String.valueOf(position + 1));
        viewHolder.textName.setText(fileItem.getFileName());
        viewHolder.textSize.setText(context.getString(R.string.dl_file_size) + fileItem.getFileSize());
        // The repeat count picks the label: -1 shows the jump-over text, 0 shows the cycle text,
        // and any other value such as 3 is printed as the number after the play-times prefix.
        if (Integer.valueOf(fileItem.getRepeatCount()) == -1) {

            viewHolder.textTime.setText(context.getString(R.string.dl_play_times) + ":" + context.getString(R.string.dl_jump_over));
        } else if (Integer.valueOf(fileItem.getRepeatCount()) == 0) {

            viewHolder.textTime.setText(context.getString(R.string.dl_play_times) + ":" + context.getString(R.string.dl_cycle));
        } else {
            viewHolder.textTime.setText(context.getString(R.string.dl_play_times) + ":" + fileItem.getRepeatCount());
        }

        // Resets the icon first; the selected branch below then swaps it for the highlighted
        // variant, so a recycled row never keeps a stale icon.
        viewHolder.fileIcon.setImageResource(R.mipmap.icon_video);

        if (position == selectItem) {
            setViewItemSelected(viewHolder);
        } else {
            setViewItemUnselected(viewHolder);
        }
        // Hides the divider only on the final row; with 5 items, position 4 has no line, and
        // positions 0 to 3 have theirs made visible again in case the row was recycled.
        if (position == getItemCount() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView indexPos;
        public ImageView fileIcon;
        public TextView textName;
        public TextView textSize;
        public TextView textTime;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            indexPos = itemView.findViewById(R.id.indexPos);
            fileIcon = itemView.findViewById(R.id.icon_pic);
            textName = itemView.findViewById(R.id.ItemName);
            textSize = itemView.findViewById(R.id.ItemSize);
            textTime = itemView.findViewById(R.id.ItemTime);
            line = itemView.findViewById(R.id.line);
        }
    }

    private void setViewItemSelected(ViewHolder viewHolder) {
        // The size text keeps its layout colour; only the icon, name, play count and index change
        // to the highlight.
        viewHolder.fileIcon.setImageResource(R.mipmap.icon_videoselected);
        viewHolder.textName.setTextColor(Color.rgb(0, 176, 255));
        viewHolder.textTime.setTextColor(Color.rgb(0, 176, 255));
        viewHolder.indexPos.setTextColor(Color.rgb(0, 176, 255));
    }

    private void setViewItemUnselected(ViewHolder viewHolder) {
        viewHolder.fileIcon.setImageResource(R.mipmap.icon_video);
        viewHolder.textName.setTextColor(Color.rgb(204, 204, 204));
        viewHolder.textTime.setTextColor(Color.rgb(204, 204, 204));
        viewHolder.indexPos.setTextColor(Color.rgb(204, 204, 204));
    }
}
