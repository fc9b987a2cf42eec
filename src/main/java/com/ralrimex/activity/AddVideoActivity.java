/*
 * Lets the user pick entries from the device's video list and hand them back to the caller as
 * files. initData asks mCommandFactory for the list, and the READ_VIDEO_LIST callback fills the
 * adapter. Each item tap shows the save bar while at least one video is selected and hides it
 * otherwise. Save turns the selection into FileItems, returns them in the "fileList" extra with
 * RESULT_OK, and closes the screen.
 */
package com.ralrimex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.VideoItem;
import com.ralrimex.R;
import com.ralrimex.adapter.PlayListAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddVideoActivity extends BaseActivity implements View.OnClickListener, OnItemListener {

    private RecyclerView mRecyclerView;
    private PlayListAdapter mAdapter;

    private String mListName;
    private List<VideoItem> mList, mAppendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_save).setOnClickListener(this);
        // mList and mAdapter are created here, so the READ_VIDEO_LIST callback that fills them
        // depends on this having run first.
        initRecyclerView();
    }

    @Override
    public void initData() {
        mListName = getIntent().getStringExtra("listName");
        mAppendList = getIntent().getParcelableArrayListExtra("playList");

        mCommandFactory.readVideoList();
    }

    @Override
    public void onCallBack(int command, Object obj) {
        // Callbacks are dropped while isTop is false, so a list arriving at that moment is never
        // shown.
        if (!isTop) return;

        // 4102: 视频列表读取结果
        if (command == Constant.READ_VIDEO_LIST) {
            // A null result keeps the previous entries. A non-null one replaces them all and is
            // assumed to be a collection of VideoItem.
            if (obj != null) {
                mList.clear();
                mList.addAll((Collection<? extends VideoItem>) obj);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save) {
            // Only the name and size are copied from each selected video, and every item starts
            // with the repeat count "1" as a string. The order follows the select set's iteration
            // order.
            ArrayList<FileItem> resultList = new ArrayList<>();
            for (VideoItem bean : mAdapter.getSelectSet()) {
                FileItem item = new FileItem();
                item.setFileName(bean.getFileName());
                item.setFileSize(bean.getFileSize());
                item.setRepeatCount("1");
                resultList.add(item);
            }

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("fileList", resultList);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_gray_1));

        mAdapter = new PlayListAdapter(mRecyclerView, mList, R.layout.item_create_list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemListener(this);
    }

    @Override
    public void onItemClick(int position, View view) {
        // This is re-checked on every tap, so deselecting the last item hides the save bar again.
        if (mAdapter.getSelectSet().size() > 0) {
            findViewById(R.id.ll_save).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_save).setVisibility(View.GONE);
        }
    }
}
