/*
 * Shows the entries of one play list and lets the user reorder them, change each entry's repeat
 * count, delete entries, add more and save. initData reads the list's position and name from the
 * Intent and asks mCommandFactory for the entries, which come back in onCallBack under
 * READ_PLAY_LIST. The entries fill mList, the same list object the VideoAdapter displays. Checking
 * an item stores its index in mSelectPosition and shows a four-action bar whose actions all work
 * on that index. Saving sends the whole list with updatePlayList, and the screen finishes only
 * when UPDATE_LIST comes back.
 */
package com.ralrimex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.FileItem;
import com.ralrimex.R;
import com.ralrimex.adapter.OperateAdapter;
import com.ralrimex.adapter.VideoAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;
import com.ralrimex.model.Operate;
import com.ralrimex.util.DialogUtils;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.BasePopupWindow;
import com.ralrimex.widget.BaseTitle;
import com.ralrimex.widget.PickerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListDetailActivity extends BaseActivity implements View.OnClickListener, VideoAdapter.OnItemListener {

    private BaseTitle mBaseTitle;
    private Button mSave;
    private RecyclerView mRecyclerView;
    private VideoAdapter mAdapter;
    /**
     * Created once in initRecyclerView and handed to VideoAdapter, so every change made here shows
     * in the list after a notify call; it is refilled in place and never replaced.
     */
    private List<FileItem> mList;
    private BasePopupWindow mOperatePopup;
    private OperateAdapter mPopupAdapter;

    /**
     * Index of the checked entry that the action bar works on. It is -1 after an uncheck and 0
     * after dismissPopup closes a visible bar.
     */
    private int mSelectPosition;
    /**
     * Working value of the count picker: -1 means skip, 0 means loop, and 1 to 99 is a play count.
     * It is written to the entry only on confirm.
     */
    private int selectCount;

    /**
     * Built once in initData and started again on each count popup's content view.
     */
    private TranslateAnimation mTranslateAnimation;

    /**
     * 快捷功能列表Name
     */
    private int[] mOperateNameArray = {R.string.dl_move_up, R.string.dl_move_down, R.string.dl_edit, R.string.dl_delete};
    /**
     * 条目Image
     */
    private int[] mOperateImageArray = {R.mipmap.icon_arrow_up, R.mipmap.icon_arrow_down, R.mipmap.edit, R.mipmap.delete};

    /**
     * Sent with startActivityForResult for AddVideoActivity and matched in onActivityResult.
     */
    private int REQUEST_CODE = 1001;

    /**
     * 当前播放列表标题
     */
    private String mListName;
    /**
     * 当前播放列表位置
     */
    private int mListPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail);
    }

    /**
     * Binds the views and builds the entry list and the action bar. mBaseTitle, set here, is
     * needed by initData.
     */
    @Override
    public void initView() {
        mBaseTitle = findViewById(R.id.baseTitle);
        mSave = findViewById(R.id.btn_save);

        findViewById(R.id.btn_add).setOnClickListener(this);
        mSave.setOnClickListener(this);

        initRecyclerView();
        initPopup();
    }


    @Override
    public void initData() {
        // Falls back to 0 when the extra is missing.
        mListPosition = getIntent().getIntExtra("listPosition", 0);
        mListName = getIntent().getStringExtra("listName");
        // Only the title drops ".txt" and what follows it, so "Morning.txt" shows as "Morning".
        // mListName keeps the suffix because it is what AddVideoActivity and updatePlayList
        // receive. The extra must be present, since contains is called on it directly.
        mBaseTitle.setTitle(mListName.contains(".txt") ? mListName.substring(0, mListName.indexOf(".txt")) : mListName);

        // slide in from the bottom
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        mTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        // The panel starts one parent height below its place and arrives in 200 ms, speeding up as
        // it goes.
        mTranslateAnimation.setDuration(200);

        // Nothing is returned here; the entries arrive later through onCallBack as READ_PLAY_LIST.
        mCommandFactory.readPlayList(mListPosition);
    }

    @Override
    public void handleMessage(Event event) {
    }

    @SuppressWarnings({"unchecked", "RedundantCast"})
    @Override
    public void onCallBack(int msgCode, Object bean) {

        // Replies that come while isTop is false are dropped, so they neither refill nor close
        // this screen.
        if (!isTop) {
            return;
        }

        switch (msgCode) {

            case Constant.READ_PLAY_LIST:
                // A null reply leaves the entries already shown as they are.
                if (bean == null) return;

                // Clearing and refilling the same list, rather than assigning a new one, keeps the
                // adapter pointing at the data.
                mList.clear();
                mList.addAll((List<FileItem>) bean);
                mAdapter.notifyDataSetChanged();
                break;

            case Constant.UPDATE_LIST:
                ToastUtils.showShort(R.string.dl_update_success2);
                // The screen closes only after the save is confirmed, so unsaved edits stay on
                // screen until then.
                finish();
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an Intent is ignored whatever its codes are.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<FileItem> tempList = data.getParcelableArrayListExtra("fileList");
            // The picked files are appended after the existing entries, in the order they were
            // returned.
            mList.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Any button first closes the action bar, which also resets the selection before the list
        // is sent or saved.
        dismissPopup();

        switch (v.getId()) {

            case R.id.btn_add:

                Intent intent = new Intent(this, AddVideoActivity.class);
                intent.putExtra("listName", mListName);
                // The cast holds because mList is the ArrayList created in initRecyclerView.
                intent.putParcelableArrayListExtra("playList", (ArrayList<? extends Parcelable>) mList);
                startActivityForResult(intent, REQUEST_CODE);
                break;

            case R.id.btn_save:
                // Sends the entries in their current order and with their current repeat counts.
                mCommandFactory.updatePlayList(mListName, mList);
                break;
        }
    }

    private void initRecyclerView() {
        // mList must exist before the adapter is built and before any READ_PLAY_LIST reply
        // arrives.
        mList = new ArrayList<>();

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_gray_1));

        mAdapter = new VideoAdapter(mRecyclerView, mList, R.layout.item_video_list);
        mRecyclerView.setAdapter(mAdapter);
        // This activity receives onChecked from the adapter and drives the action bar from it.
        mAdapter.setOnItemListener(this);

    }

    /**
     * 设置重复播放次数
     */
    private void showCountDialog(int position) {

        // The repeat count is stored as a string; the picker index is its parsed value plus one
        // (skip -1 is entry 0, loop 0 is entry 1).
        selectCount = Integer.valueOf(mList.get(position).getRepeatCount());

        final View countView = View.inflate(getApplicationContext(), R.layout.popup_set_count, null);
        PickerView pickerView = countView.findViewById(R.id.pickerView);

        List<String> countData = new LinkedList<>();
        countData.add(getString(R.string.dl_jump_over));
        countData.add(getString(R.string.dl_cycle));
        // Labels 1 to 99 come after the skip and loop labels, so the picker holds 101 entries; a
        // count of 5 selects entry 6.
        for (int i = 1; i < 100; i++) {
            countData.add(String.valueOf(i));
        }
        pickerView.setData(countData);
        pickerView.setSelected(selectCount + 1);
        // Turns the chosen label back into a number, comparing it with the same strings used to
        // build the list.
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (text.equals(getString(R.string.dl_jump_over))) {
                    selectCount = -1;
                } else if (text.equals(getString(R.string.dl_cycle))) {
                    selectCount = 0;
                } else {
                    selectCount = Integer.valueOf(text);
                }
            }
        });

        PopupWindow popupWindow = new PopupWindow(countView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every way of closing the popup (cancel, confirm, an outside tap) ends here and undoes
        // the dimming from lightOff.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });
        // A background drawable, together with focusable and outside-touchable, lets an outside
        // tap or Back close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAtLocation(mSave, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        countView.startAnimation(mTranslateAnimation);
        // Dims the screen behind the popup; onDismiss restores it.
        lightOff();

        countView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        countView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses, so the entry keeps its old count. Only confirm reaches
                // this write.
                popupWindow.dismiss();

                // Stored back as text, so choosing skip writes "-1" and loop writes "0".
                mList.get(position).setRepeatCount(String.valueOf(selectCount));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the whole window to 30% opacity while the count popup is open. lightOn sets it back to
     * fully opaque.
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    private void lightOn() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * The entry is removed only after the user accepts the dialog. It uses the index passed in
     * when the dialog opened.
     */
    private void deleteVideo(final int position) {
        DialogUtils.showDialog(this, getString(R.string.dl_file_delete_ensure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mList.remove(position);
                // Closing the bar resets mSelectPosition to 0 and calls the adapter's reset.
                dismissPopup();
            }
        });
    }

    /**
     * 初始化快捷功能栏
     */
    private void initPopup() {

        View contentView = View.inflate(this, R.layout.popup_list_operating, null);

        mOperatePopup = new BasePopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, R.style.bottom_top_anim);
        // Neither focusable nor outside-touchable, so the entries underneath still receive taps
        // while the bar is shown.
        mOperatePopup.setFocusable(false);
        mOperatePopup.setOutsideTouchable(false);

        RecyclerView popupRecyclerView = contentView.findViewById(R.id.recyclerView);
        // Four columns place all four actions in one row.
        popupRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        mPopupAdapter = new OperateAdapter(popupRecyclerView, initFunctionData(), R.layout.item_popup_operate);
        popupRecyclerView.setAdapter(mPopupAdapter);

        mPopupAdapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(int position, View view) {

                // Positions follow the order of mOperateNameArray: 0 up, 1 down, 2 edit, 3 delete.
                switch (position) {
                    case 0:// 上移

                        if (mSelectPosition > 0) {
                            // The entry and the selection move together. For example, moving up
                            // from 1 leaves the selection at 0, which sets enable type 0, the same
                            // value showPopup uses for the first entry.
                            mAdapter.moveItem(mSelectPosition, --mSelectPosition);
                            mPopupAdapter.setEnableType(mSelectPosition == 0 ? 0 : -1);
                        }

                        break;

                    case 1:// 下移

                        if (mSelectPosition < mList.size() - 1) {
                            mAdapter.moveItem(mSelectPosition, ++mSelectPosition);
                            // Moving down onto the last index sets enable type 1, matching
                            // showPopup's last-entry case; any other index sets -1.
                            mPopupAdapter.setEnableType(mSelectPosition == mList.size() - 1 ? 1 : -1);
                        }

                        break;

                    case 2:// 编辑

                        showCountDialog(mSelectPosition);

                        break;

                    case 3:// 删除

                        deleteVideo(mSelectPosition);

                        break;
                }
            }
        });

    }

    /**
     * 快捷功能栏填充数据
     */
    private List<Operate> initFunctionData() {
        List<Operate> mlist = new ArrayList<>();

        // Pairs each name with the image at the same index, so the two arrays must keep the same
        // length and order.
        for (int i = 0; i < mOperateNameArray.length; i++) {
            mlist.add(new Operate(getString(mOperateNameArray[i]), mOperateImageArray[i]));
        }
        return mlist;
    }


    @Override
    public void onChecked(int position, boolean isChecked, View view) {

        // A check selects the entry and shows the bar. An uncheck sets the selection to -1 and
        // hides the bar.
        if (isChecked) {
            mSelectPosition = position;
            showPopup(view);
        } else {
            mSelectPosition = -1;
            dismissPopup();
        }

    }

    private void showPopup(View view) {
        // Type 0 is for the first entry, 1 for the last and -1 otherwise. With a single entry the
        // first test matches, giving 0.
        if (mSelectPosition == 0) {
            mPopupAdapter.setEnableType(0);
        } else if (mSelectPosition == mList.size() - 1) {
            mPopupAdapter.setEnableType(1);
        } else {
            mPopupAdapter.setEnableType(-1);
        }

        // If the bar is already visible, a new check only updates the enable type without showing
        // the bar again.
        if (!mOperatePopup.isShowing()) {
            mOperatePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    private void dismissPopup() {
        // Does nothing when the bar is hidden, so onClick and onChecked can call it at any time.
        if (mOperatePopup.isShowing()) {
            mOperatePopup.dismiss();
            mSelectPosition = 0;
            mAdapter.reset();
        }
    }

}
