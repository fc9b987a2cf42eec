/*
 * Shows the play list files in a swipe-to-refresh list and lets the user open, create, apply or
 * delete them. Requests go out through mCommandFactory from onResume, the refresh gesture, the
 * name dialog and the bottom popup. Replies come back in onCallBack keyed by command code, where
 * they refill mList, mark the list in use, or open ListDetailActivity. Checking a row shows a
 * two-item popup whose actions act on the adapter's selected row, and dismissPopup hides it and
 * clears that selection. mList is refilled in place with clear and addAll rather than replaced.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnetia.pov.Constant;
import com.ralrimex.R;
import com.ralrimex.adapter.ListAdapter;
import com.ralrimex.adapter.OperateAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;
import com.ralrimex.model.Operate;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.BasePopupWindow;
import com.ralrimex.widget.CommonDialog;
import com.ralrimex.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayListActivity extends BaseActivity implements View.OnClickListener, ListAdapter.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * File names of the play lists, in the order the last READ_FILE_LIST reply gave them; a row's
     * index here is the position sent with ListDetailActivity intents.
     */
    private List<String> mList;
    /**
     * Name with the .txt suffix chosen in the create dialog, kept until the UPDATE_LIST reply
     * opens the detail screen with it.
     */
    private String mCreateName;
    private ListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private PopupWindow mOperatePopup;// 操作窗口
    /**
     * Set from the CURRENT_LIST_POSITION reply and passed to the adapter to mark that row.
     */
    private int mUsePosition;          // 应用的列表位置

    /**
     * Paired by index with mOperateImageArray; index 0 is use and index 1 is delete, the same
     * positions the popup's item listener switches on.
     */
    private int[] mOperateNameArray = { // 操作名称数组
            R.string.dl_use,
            R.string.dl_delete
    };

    private int[] mOperateImageArray = { // 操作图标数组
            R.mipmap.icon_used,
            R.mipmap.icon_delete
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);
    }

    @Override
    public void initData() {
    }

    /**
     * Binds the refresh layout and buttons, then builds the list and the popup; initRecyclerView
     * creates mList and mAdapter, which every later list step uses.
     */
    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);

        mRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);

        findViewById(R.id.btn_resource).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);

        initRecyclerView();
        initPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the play list names on every resume, so the list is current after returning from
        // the resource, detail or other screens.
        mCommandFactory.readFileList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resource:
                startActivity(new Intent(this, VideoListActivity.class));
                break;
            case R.id.btn_create:
                showListNameDialog();
                break;
        }
        // Any handled button click also closes the operation popup and clears the selected row.
        dismissPopup();
    }

    @Override
    public void onCallBack(final int command, Object response) {
        // Replies are ignored while isTop is false.
        if (!isTop) {
            return;
        }
        switch (command) {
            case Constant.READ_FILE_LIST: // 读取播放列表
                if (response != null) {
                    // The in-use position is requested only after the names are refilled, so the
                    // mark is applied to the new contents.
                    mList.clear();
                    mList.addAll((List<String>) response);
                    mAdapter.notifyDataSetChanged();
                    mCommandFactory.readCurrentListPosition();
                }
                break;

            case Constant.UPDATE_LIST: // 创建播放列表文件
                final Intent intent = new Intent(this, ListDetailActivity.class);
                // The new list is not in mList yet, so its position is the next index: with 3
                // existing lists it is 3.
                intent.putExtra("listPosition", mList.size());
                intent.putExtra("listName", mCreateName);
                startActivity(intent);
                break;

            case Constant.DELETE_SPECIFIED_LIST: // 删除播放列表文件
                ToastUtils.showShort(R.string.dl_delete_success);
                // Reloads the names so the deleted list's row disappears.
                mCommandFactory.readFileList();
                break;
            case Constant.USE_LIST: // 设置当前列表
                ToastUtils.showShort(R.string.dl_set_success);
                // Returns RESULT_OK to the screen that started this one, then closes.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case Constant.CURRENT_LIST_POSITION: // 读取当前列表位置
                // Unboxed from the Integer reply and stored before the adapter is told to mark
                // that row.
                mUsePosition = (Integer)response;
                mAdapter.setUse(mUsePosition);
                break;
        }
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onItemClick(int position, View view) {
        // Closes any open popup first, so it is not left showing with a row selected after
        // returning.
        dismissPopup();
        Intent intent = new Intent(this, ListDetailActivity.class);
        intent.putExtra("listPosition", position);
        intent.putExtra("listName", mList.get(position));
        startActivity(intent);
    }

    @Override
    public void onCheckedClick(int position, boolean isChecked, View view) {
        // Checking a row shows the popup anchored to the bottom; unchecking hides it and clears
        // the selection.
        if (isChecked) {
            showPopup(view);
        } else {
            dismissPopup();
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Created before the adapter that is given it.
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ListAdapter(mRecyclerView, mList, R.layout.item_play_list);
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, R.drawable.divider_gray_1));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(this);
    }

    /**
     * 删除列表
     * @param position 位置
     */
    private void deleteList(final int position) {
        // Asks for confirmation; only the positive button dismisses the popup and sends the
        // delete, and cancel leaves the popup open. The position is captured when the dialog is
        // built, so dismissPopup clearing the selection first does not change the index sent.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage(R.string.dl_delete_list_confirm)
                .setPositive(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        dismissPopup();
                        mCommandFactory.deleteList(position);
                    }
                });
        dialog.setNegative(R.string.dl_cancel, null);
        dialog.show();
    }

    /**
     * 创建名称
     */
    private void showListNameDialog() {
        // Builds the name dialog; the input filters block punctuation and single typed spaces
        // while typing, and the positive button rechecks the whole name before anything is sent.
        final View dialogView = View.inflate(this, R.layout.dialog_file_name, null);
        final CustomDialog.Builder dialog = new CustomDialog.Builder(this);
        dialog.setTitle(R.string.dl_input_list_name);
        dialog.setView(dialogView);

        final EditText fileName = dialogView.findViewById(R.id.filename);
        // Puts the cursor at the end of the field's text.
        Selection.setSelection(fileName.getText(), fileName.getText().length());

        PlayListActivity.checkNameAvailable(fileName);

        dialog.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String name = fileName.getText().toString();
                // Checks run in order empty, space, duplicate; each failure shows a toast and
                // returns without sending a command.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.dl_empty_name_tip);
                    return;
                }
                // The trim filter only drops an insertion that is exactly one space, so a pasted
                // chunk such as "a b" still reaches here and is rejected.
                if(name.contains(" ")){
                    ToastUtils.showShort(R.string.dl_path_nospace_tip);
                    return;
                }
                // mList holds the file names, which end in ".txt" as the new file's will.
                boolean exist = false;
                for(String cur : mList){
                    if(TextUtils.equals(cur, name + ".txt")){
                        exist = true;
                        break;
                    }
                }
                if(exist){
                    ToastUtils.showShort(R.string.dl_repeat_file_name);
                    return;
                }
                // For example "news" becomes "news.txt"; updatePlayList gets that name and an
                // empty ArrayList.
                mCreateName = name + ".txt";
                mCommandFactory.updatePlayList(mCreateName, new ArrayList<>());
            }
        });

        dialog.setNegativeButton(R.string.dl_cancel, null);
        dialog.show();
    }

    /**
     * 过滤空格和特殊字符
     */
    public static void checkNameAvailable(EditText editText) {
        // An InputFilter returning "" drops the inserted text and null keeps it; this one drops an
        // insertion only when it equals a single space.
        InputFilter trim = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if(source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        // Drops the whole inserted chunk if any character in it is in the ASCII or full-width
        // punctuation class below, e.g. pasting "ab!" inserts nothing, while letters, digits, "-"
        // and "_" pass; "." is in the class, which is why the suffix is added in code.
        InputFilter emotion = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // Replaces any filters the field had, with trim applied before emotion.
        editText.setFilters(new InputFilter[]{trim, emotion});
    }

    /**
     * 初始化操作窗口
     */
    private void initPopup() {
        final View contentView = View.inflate(this, R.layout.popup_list_operating, null);
        mOperatePopup = new BasePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.style.bottom_top_anim);
        // Neither focusable nor outside-touchable, so touches outside it go to the list beneath
        // and do not close it; it closes only through the dismiss calls in this class.
        mOperatePopup.setFocusable(false);
        mOperatePopup.setOutsideTouchable(false);

        RecyclerView operateList = contentView.findViewById(R.id.recyclerView);
        // Two columns, one per operation.
        operateList.setLayoutManager(new GridLayoutManager(this, 2));
        OperateAdapter adapter = new OperateAdapter(operateList, initFunctionData(),
                R.layout.item_popup_operate);
        operateList.setAdapter(adapter);

        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0:
                        // Dismissed directly rather than through dismissPopup, so the selection is
                        // still set when getSelected is read on the next line.
                        mOperatePopup.dismiss();
                        mCommandFactory.useList(mAdapter.getSelected());
                        break;
                    case 1:
                        // The popup stays open until the delete is confirmed.
                        deleteList(mAdapter.getSelected());
                        break;
                }
            }
        });
    }

    /**
     * 初始化功能数据
     * @return 功能List
     */
    private List<Operate> initFunctionData() {
        List<Operate> operateList = new ArrayList<>();
        // Bounded by the name array, so the image array must be at least as long.
        for (int i = 0; i < mOperateNameArray.length; i++) {
            operateList.add(new Operate(getString(mOperateNameArray[i]), mOperateImageArray[i]));
        }

        return operateList;
    }

    /**
     * 显示操作框
     * @param view 相对view
     */
    private void showPopup(View view) {
        // Showing again while already open is skipped.
        if (mOperatePopup.isShowing()) {
            return;
        }

        //showAtLocation(View parent, int gravity, int x, int y) 相对于父控件的位置（例如正中央Gravity.CENTER，下方Gravity.BOTTOM等），x为正 向右移动，为负 向左移动，y为正 向下移动，为负 向上移动
        mOperatePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏操作框
     */
    private void dismissPopup() {
        // Nothing to do when hidden, which also leaves the selection unchanged.
        if (!mOperatePopup.isShowing()) {
            return;
        }

        mOperatePopup.dismiss();
        // INVALID_POSITION is -1, which clears the adapter's selection along with the popup.
        mAdapter.setSelected(AdapterView.INVALID_POSITION);
    }

    @Override
    public void onRefresh() {
        mCommandFactory.readFileList();
        // The spinner stops at once rather than waiting for the READ_FILE_LIST reply.
        mRefreshLayout.setRefreshing(false);
    }
}
