/*
 * Shows and edits the playlist held by a connected playback device. The list lives in mData,
 * FileListAdapter renders it in a RecyclerView with swipe menus and drag reordering, and each edit
 * is pushed back through mCommandFactory. User actions send commands, and the device's replies
 * arrive in onCallBack, which updates mData, the title text, the switch and play icons and the
 * upload progress ring. Replies lead to further requests: CONNECT_AP asks for the current list,
 * the list's arrival asks for the status, and the status asks for the list name when the device
 * supports several lists. New media come from the gallery picker or from AddVideoActivity. An
 * update check posts its result over RxBus to handleMessage, which fills and shows the update
 * dialog.
 */
package com.ralrimex.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.DeviceState;
import com.belnetia.pov.model.FileItem;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.adapter.FileListAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.model.Version;
import com.ralrimex.model.VersionResult;
import com.ralrimex.receiver.UpdateReceiver;
import com.ralrimex.util.AppUtils;
import com.ralrimex.util.DeviceUtils;
import com.ralrimex.util.FileUtil;
import com.ralrimex.util.GlideEngine;
import com.ralrimex.util.GsonUtil;
import com.ralrimex.util.RxBus;
import com.ralrimex.util.SPUtils;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.util.UpdateUtil;
import com.ralrimex.util.WifiUtils;
import com.ralrimex.widget.CommonDialog;
import com.ralrimex.widget.CustomDialog;
import com.ralrimex.widget.LoadProgressDialog;
import com.ralrimex.widget.PickerView;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registered as the click listener for the header buttons and for the rows of the function popup,
 * so onClick dispatches on view id for both.
 */
public class MainActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private final static String TAG = "MainActivity";
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Ring shown only while a file is transcoded or uploaded; onCallBack hides it on success,
     * failure or disconnect.
     */
    private DonutProgress mProgress;
    private SwipeRecyclerView mRecyclerView;
    private FileListAdapter mAdapter;
    private ImageView mSwitch;
    private TextView mTitle;
    private ImageView mPlayView;
    /**
     * Backing list shared by reference with FileListAdapter, so it is changed in place (clear,
     * addAll, swap, remove) and never reassigned; it is also cast to ArrayList when passed to
     * AddVideoActivity.
     */
    private List<FileItem> mData = new ArrayList<>();

    private Dialog mUpdateDialog;
    private LoadProgressDialog mUpdateProgress;
    private TranslateAnimation mTranslateAnimation;

    /**
     * Receives finished DownloadManager downloads; registered in initData and unregistered in
     * onDestroy.
     */
    private UpdateReceiver mUpdateReceiver;
    private PopupWindow mPopupWindow;
    private View mPopupView;
    /**
     * Download address of the offered update, stored by updateVersion and read when the update
     * button is tapped.
     */
    private String mUpdateUrl;

    /**
     * Local mirror of the device's run state (getIsRun() == 1); toggleSwitch flips it before the
     * device confirms.
     */
    private boolean isOpen = false;
    /**
     * Local mirror of the play state, flipped by togglePlay and overwritten by device callbacks.
     */
    private boolean isPlayer = true;
    /**
     * Repeat value picked in the repeat popup: -1 skip, 0 loop, 1 to 99 a repeat count; it is
     * written to the item only on confirm.
     */
    private int selectCount;
    /**
     * Set once an offered update is required; with it, the update button also shows a blocking
     * progress dialog. Nothing in this class clears it.
     */
    private boolean isForceUpdate;
    /**
     * Index of the row whose removal is pending; the REMOVE_VIDEO reply removes this row from
     * mData and then sets it to -1.
     */
    private int mDeletePosition;
    /**
     * Name of the active device list, passed with every updatePlayList call; CURRENT_LIST_NAME
     * replaces it only with a non-empty name.
     */
    private String mCurrentListName = Constant.DEFAULT_LIST_NAME;
    /**
     * Request code for AddVideoActivity; its result appends the chosen items.
     */
    private final int REQUEST_CODE = 1001;
    /**
     * Request code for PlayListActivity; its result triggers a fresh read, since the active list
     * may have changed there.
     */
    private final int REQUEST_CODE_USE = 1002;

    /**
     * 创建菜单：
     */
    private SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // The order of the addMenuItem calls sets the menu positions read in
        // mItemMenuClickListener: delete is 0 and edit is 1. Both items share one width from dp_60
        // and fill the row height.
        int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
        SwipeMenuItem deleteItem = new SwipeMenuItem(MainActivity.this)
                .setBackgroundColor(getResources().getColor(R.color.colorRed))
                .setImage(R.mipmap.delete)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(deleteItem);

        SwipeMenuItem repeatItem = new SwipeMenuItem(MainActivity.this)
                .setBackgroundColor(getResources().getColor(R.color.colorView))
                .setImage(R.mipmap.edit)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(repeatItem);
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener mItemMenuClickListener = (menuBridge, position) -> {
        // The menu is closed first so the row slides back before a dialog opens. Positions 0 and 1
        // follow the order in which items were added in mSwipeMenuCreator; any other position does
        // nothing.
        menuBridge.closeMenu();
        int menuPosition = menuBridge.getPosition();
        int direction = menuBridge.getDirection();

        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            switch (menuPosition) {
                case 0:
                    //删除
                    showDeleteDialog(position);
                    break;
                case 1:
                    //修改重复次数
                    showRepeatDialog(position);
                    break;
            }
        }
    };

    /**
     * RecyclerView Item状态的改变的监听。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = (viewHolder, actionState) -> {
        // The IDLE state arrives when a long-press drag ends. By then mData already holds the
        // order produced by onItemMove, so the whole list is redrawn and sent to the device under
        // mCurrentListName. Exceptions are printed and swallowed so a failed send does not escape
        // the touch callback.
        try {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                //选中了拖拽item
                //拖动的颜色
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#AA353A4A"));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                //滑动的颜色
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                //拖拽/滑动的出去的颜色
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(this, R.color.itemBackground));
                mAdapter.notifyDataSetChanged();
                mCommandFactory.updatePlayList(mCurrentListName, mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * RecyclerView拖拽的监听。
     */
    private OnItemMoveListener mOnItemMoveListener = new OnItemMoveListener() {

        /**
         * 此方法在Item拖拽交换位置时调用。
         * @param srcHolder 要交换的Item。
         * @param targetHolder 被交换的Item。
         * @return 返回true，那么Adapter中的数据也会交换。
         */
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Rows of different view types are not swapped. Adapter positions count header rows,
            // so the header count is subtracted to get mData indexes; with one header, adapter
            // positions 3 and 4 swap mData[2] and mData[3]. Returning true lets the drag continue,
            // and the device is updated only once the drag ends.
            if (srcHolder.getItemViewType() !=
                    targetHolder.getItemViewType()) return false;
            int fromPosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            int toPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderCount();
            Collections.swap(mData, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        // Swipe-to-dismiss is turned off in initRecyclerView, so nothing is done here.
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
            // 删除了Item
        }
    };

    /**
     * RecyclerView的点击监听。
     */
    private OnItemClickListener mOnItemClickListener = (view, adapterPosition) -> {
        // 播放当前选择的视频文件
        mAdapter.setSelectItem(adapterPosition);
        // The same adapter position is used both for the local highlight and as the index sent to
        // the device; a later DEVICE_STATUS reply applies the device's own play position through
        // setSwitchState.
        mAdapter.notifyDataSetChanged();
        mCommandFactory.player(adapterPosition);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        // init swipeRefreshLayout
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);

        // init donutProgess
        mProgress = findViewById(R.id.donut_progress);
        // Stroke widths are in pixels. The ring starts hidden and is made visible only when an
        // upload starts in showModifyNameDialog.
        mProgress.setFinishedStrokeWidth(20f);
        mProgress.setUnfinishedStrokeWidth(20f);
        mProgress.setVisibility(View.INVISIBLE);

        mSwitch = findViewById(R.id.iv_switch);
        mSwitch.setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);

        mTitle = findViewById(R.id.title);

        mPlayView = findViewById(R.id.iv_play);
        mPlayView.setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);

        // initRecyclerView binds mAdapter to mData, and initDialog builds the update dialogs that
        // handleMessage and onDestroy use later.
        initRecyclerView();
        initDialog();
    }

    @Override
    public void initData() {
        // Starts one parent height below its final place and slides up to it in 200 ms, speeding
        // up as it goes; both popups reuse this one animation instance.
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        mTranslateAnimation.setInterpolator(new AccelerateInterpolator());
        mTranslateAnimation.setDuration(200);
        // Permissions are requested, the update check is sent and the download receiver is
        // registered, and then the device list is read or a connection is attempted.
        requestPermission();
        checkVersion(AppUtils.getAppVersionCode());
        registerReceiver();
        readVideoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:
                // SP_REMIND defaults to true, so until it is stored as false the reminder screen
                // comes before the connect screen.
                if (SPUtils.getInstance().getBoolean(com.ralrimex.Constant.SP_REMIND, true)) {
                    startActivity(new Intent(MainActivity.this, ConnectRemindActivity.class));
                } else {
                    startActivity(new Intent(MainActivity.this, ConnectActivity.class));
                }
                break;
            case R.id.btn_setting:
                startActivity(new Intent(MainActivity.this, SetActivity.class));
                break;
            case R.id.iv_switch:
                toggleSwitch();
                break;
            case R.id.iv_play:
                togglePlay();
                break;
            case R.id.iv_more:
                showPopup(v);
                break;
            // The next three ids belong to rows in the popup from showPopup; each one closes the
            // popup before acting.
            case R.id.ll_all_list:
                mPopupWindow.dismiss();
                startActivityForResult(new Intent(this, PlayListActivity.class), REQUEST_CODE_USE);
                break;
            case R.id.ll_clear_list:
                mPopupWindow.dismiss();
                showClearDialog();
                break;
            case R.id.ll_add_resource:
                mPopupWindow.dismiss();
                // With multiple-list support the user chooses between the library screen and the
                // local gallery; otherwise the gallery opens directly.
                if (MyApplication.mDeviceState.isSupportMultipleList()) {
                    selectUploadMethod();
                } else {
                    uploadFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(Event event) {
        // Events arrive through RxBus. checkVersion posts RB_UPDATE_APP with the Version to offer,
        // and RB_UPDATE_FAILD closes the blocking progress of a forced update.
        switch (event.getType()) {
            case com.ralrimex.Constant.RB_UPDATE_APP:
                updateVersion((Version) event.getData());
                break;
            case com.ralrimex.Constant.RB_UPDATE_FAILD:
                mUpdateProgress.dismiss();
                ToastUtils.showShort(R.string.dl_download_failed);
                break;
            case com.ralrimex.Constant.RB_REFRESH_LIST:
                readVideoList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallBack(int msg, Object object) {
        if (!isTop) {
            // 只处理最上层界面的回调
            return;
        }

        switch (msg) {
            case Constant.CLOSE_DEVICE:
                setTitleText(R.string.dl_device_closed);
                // A closed device shows the pause icon and an opened or playing one the play icon;
                // isPlayer follows so that the next togglePlay sends the opposite command.
                mPlayView.setImageResource(R.mipmap.ic_pause);
                isPlayer = false;
                break;
            case Constant.OPEN_DEVICE:
                setTitleText(R.string.dl_device_opened);
                mPlayView.setImageResource(R.mipmap.ic_player);
                isPlayer = true;
                break;
            case Constant.PLAYER:
                setTitleText(R.string.dl_file_playing);
                mPlayView.setImageResource(R.mipmap.ic_player);
                isPlayer = true;
                break;
            case Constant.CONNECT_AP:
                // 刷新列表
                setTitleText(R.string.dl_refresh_list);
                // A connection to the device starts the read sequence; the READ_CURRENT_LIST reply
                // then requests the status.
                mCommandFactory.readCurrentList();
                break;
            case Constant.DEVICE_STATUS:
                if (object != null) {
                    // The status object is stored app-wide, then drives the switch, the
                    // highlighted row and the play icon, where a play status of 1 means playing.
                    // With multi-list support the list name is requested next.
                    MyApplication.mDeviceState = (DeviceState) object;
                    setSwitchState(); //更新开关状态，及播放状态。
                    isPlayer = MyApplication.mDeviceState.getPlayStatus() == 1;
                    mPlayView.setImageResource(isPlayer ? R.mipmap.ic_player : R.mipmap.ic_pause);
                    if (MyApplication.mDeviceState.isSupportMultipleList()) {
                        mCommandFactory.readCurrentListName();
                    }
                }
                break;
            case Constant.READ_CURRENT_LIST:
                if (object != null) {
                    setTitleText(R.string.dl_update_success2);
                    // The list is replaced in place so the adapter keeps the same reference.
                    // Status is then requested, which sets the highlighted row for the new
                    // contents.
                    mData.clear();
                    mData.addAll((List<FileItem>) object);
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                    mCommandFactory.readStatus();
                }
                break;
            case Constant.REMOVE_VIDEO:
                // Acts only when showDeleteDialog has started a delete; mDeletePosition is then
                // reset to -1, so a repeated reply removes nothing.
                if (mDeletePosition != -1) {
                    setTitleText(R.string.dl_delete_success);
                    mData.remove(mDeletePosition);
                    mAdapter.notifyDataSetChanged();
                    mDeletePosition = -1;
                }
                break;
            case Constant.CLEAR_LIST:
                setTitleText(R.string.dl_clear_success);
                mData.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case Constant.TRANSCODE_SUCCESS:
                setTitleText(R.string.dl_file_uploading);
                break;
            case Constant.UPLOAD_SUCCESS:
                if (object != null) {
                    // The device returns the uploaded entries, and they are appended to the end of
                    // the local list.
                    mData.addAll((List<FileItem>) object);
                    mProgress.setVisibility(View.INVISIBLE);
                    mAdapter.notifyDataSetChanged();
                    setTitleText(R.string.dl_upload_successed);
                }

                // Picker and app cache files, including the cropped copies that uploadFile writes
                // into the cache dir, are deleted after both success and failure.
                PictureFileUtils.deleteAllCacheDirFile(this);
                FileUtil.deleteCacheDirFile(this);
                break;
            case Constant.UPLOAD_FAILED:
                mProgress.setVisibility(View.INVISIBLE);
                setTitleText(R.string.dl_upload_failed);
                PictureFileUtils.deleteAllCacheDirFile(this);
                FileUtil.deleteCacheDirFile(this);
                break;
            case Constant.UPLOAD_PROGRESS:
                if (object != null) {
                    // The payload is an int percentage for the progress ring.
                    mProgress.setProgress((int) object);
                }
                break;
            case Constant.TRANSCODE_FAILED:
                mProgress.setVisibility(View.INVISIBLE);
                setTitleText(R.string.dl_transcode_failed);
                break;
            case Constant.UPDATE_LIST:
                // Only redraws; mData was already changed locally before updatePlayList was sent.
                setTitleText(R.string.dl_update_success2);
                mProgress.setVisibility(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
                break;
            case Constant.DISCONNECT:
                setTitleText(R.string.dl_connect_failed);
                mProgress.setVisibility(View.INVISIBLE);
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(true);
                // On disconnect the list is emptied and pull-to-refresh is enabled again, so the
                // user can retry through readVideoList.
                mData.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case Constant.CURRENT_LIST_NAME:
                String listName = (String) object;
                // A null or empty name keeps the previous one, which starts as
                // Constant.DEFAULT_LIST_NAME.
                mCurrentListName = TextUtils.isEmpty(listName) == true ? mCurrentListName : listName;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once; the list itself arrives later through onCallBack.
        readVideoList();
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                    // The picker allows one item (maxSelectNum(1)), so only the first result is
                    // read. Still images pass through the picker's crop step, so their cropped
                    // path is used; any other type, such as video, uses the original file path.
                    String pictureType = images.get(0).getMimeType().toLowerCase(Locale.US);
                    if ("image/png".equals(pictureType) || "image/jpg".equals(pictureType)
                            || "image/bmp".equals(pictureType) || "image/jpeg".equals(pictureType)) {
                        // 图片使用裁剪后的路径
                        showModifyNameDialog(images.get(0).getCutPath());
                    } else {
                        // 普通视频文件
                        showModifyNameDialog(images.get(0).getRealPath());
                    }
                    break;
                case REQUEST_CODE:
                    // AddVideoActivity returns the chosen items under "fileList"; they are
                    // appended and the whole list is sent to the device.
                    List<FileItem> list = data.getParcelableArrayListExtra("fileList");
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mCommandFactory.updatePlayList(mCurrentListName, mData);
                    break;
                case REQUEST_CODE_USE:
                    readVideoList();
                    break;
            }
        }
    }

    /**
     * ========================= private 私有方法 =========================
     */


    private void requestPermission() {
        // Runtime permissions exist from API 23. If any one is missing, the whole array is
        // requested with code 101 and the loop stops, so the user sees a single request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            for (String permission : permissions) {
                if (checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    break;
                }
            }
        }
    }

    private void initDialog() {
        // Built once and reused. Back and outside touches cannot dismiss it, so the user must pick
        // a button.
        mUpdateDialog = new Dialog(this, R.style.customDialog);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.setContentView(R.layout.dialog_update_version);
        mUpdateDialog.findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpdateDialog.dismiss();
                // For a required update, a progress dialog stays up until RB_UPDATE_FAILD
                // dismisses it; an optional update only shows a toast.
                if (isForceUpdate) {
                    mUpdateProgress.show();
                    mUpdateProgress.setMessage(R.string.dl_updating);
                }
                ToastUtils.showShort(R.string.dl_load_update_package);
                // mUpdateUrl was set by updateVersion when the dialog was shown.
                UpdateUtil.updateApp(mUpdateUrl);
            }
        });
        mUpdateProgress = new LoadProgressDialog(this, R.style.LoadingDialog);
    }

    private void registerReceiver() {
        // Catches DownloadManager completion broadcasts for UpdateReceiver to handle; onDestroy
        // unregisters it.
        mUpdateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(mUpdateReceiver, intentFilter);
    }

    public void initRecyclerView() {
        // The adapter gets mData itself, so later in-place changes to mData appear after a notify
        // call.
        mAdapter = new FileListAdapter(this, mData);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 菜单点击监听。
        mRecyclerView.setOnItemMenuClickListener(mItemMenuClickListener);
        // 侧滑菜单。
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 拖拽排序。
        mRecyclerView.setOnItemMoveListener(mOnItemMoveListener);
        // 监听拖拽，更新UI。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        // Item点击监听
        mRecyclerView.setOnItemClickListener(mOnItemClickListener);
        // 长按启动拖拽
        mRecyclerView.setLongPressDragEnabled(true);
        // 关闭滑动删除
        mRecyclerView.setItemViewSwipeEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void readVideoList() {
        // When connected, the list is asked for directly. When not, a connect is attempted only if
        // the current Wi-Fi name passes DeviceUtils.checkDeviceInfo; otherwise the failure text is
        // shown.
        if (mCommandFactory.isConnect()) {
            setTitleText(R.string.dl_refresh_list);
            mCommandFactory.readCurrentList();
        } else {
            String wifiName = WifiUtils.getWifiName(this);
            if (DeviceUtils.getInstance().checkDeviceInfo(wifiName)) {
                mCommandFactory.connect(wifiName);
            } else {
                setTitleText(R.string.dl_connect_failed);
            }
        }
    }

    private void checkVersion(int version) {
        // Short read timeout. A failure is ignored, so no update is offered when the server cannot
        // be reached. The base address can be overridden with the system property update.server,
        // and the app's version code is sent as versionSerialNumber.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        String url = System.getProperty("update.server", "https://api.vendor.example") + "/manage-platform/open/rest/v2_1/versions/check?platform=1" +
                "&versionSerialNumber=" + version;
        client.newCall(new Request.Builder()
                .url(url)
                .header("Content-Type", "application/json")
                .get()
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // OkHttp runs this callback off the main thread, so the result is
                            // handed to handleMessage over RxBus instead of touching views here.
                            // The code checked is the one in the JSON body, and parse errors or a
                            // missing body are printed and dropped.
                            VersionResult result = GsonUtil.GsonToBean(response.body().string(), VersionResult.class);
                            if (result.getCode() == 200) {
                                RxBus.getInstance().post(new Event(com.ralrimex.Constant.RB_UPDATE_APP, result.getData().getVersion()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    private void updateVersion(Version version) {
        // A required version hides the ignore button and sets isForceUpdate; the version text and
        // notes then fill the reused dialog. If an exception occurs it is printed, and the dialog
        // may not be shown.
        if (version == null) return;
        try {
            if (version.isRequired()) {
                isForceUpdate = true;
                mUpdateDialog.findViewById(R.id.btn_ignore).setVisibility(View.GONE);
            }
            TextView versionText = mUpdateDialog.findViewById(R.id.version);
            TextView updateContent = mUpdateDialog.findViewById(R.id.update_content);
            versionText.setText(getString(R.string.dl_new_version_desc) + ": " + version.getVersion());
            updateContent.setText(version.getComment());
            mUpdateDialog.show();
            mUpdateUrl = version.getDownloadUrl();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示功能按钮弹出框
     * @param view
     */
    private void showPopup(View view) {
        // The popup is built on first use only, so whether the all-lists row is visible depends on
        // the device state at that moment.
        if (mPopupWindow == null) {
            mPopupView = View.inflate(this, R.layout.popup_function, null);
            mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lightOn();
                }
            });
            // A background drawable together with setOutsideTouchable lets a touch outside the
            // popup dismiss it; the dismiss listener then restores the window alpha.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);

            LinearLayout allList = mPopupView.findViewById(R.id.ll_all_list);
            allList.setOnClickListener(this);
            mPopupView.findViewById(R.id.ll_clear_list).setOnClickListener(this);
            mPopupView.findViewById(R.id.ll_add_resource).setOnClickListener(this);
            if (!MyApplication.mDeviceState.isSupportMultipleList()) {
                allList.setVisibility(View.GONE);
            }
        }
        // A popup that is already showing is dismissed first, which runs lightOn; lightOff below
        // dims the window again.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        // Anchored at the bottom of the screen; the shared slide-up animation plays and the
        // activity window is dimmed.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopupView.startAnimation(mTranslateAnimation);
        lightOff();
    }

    /**
     * 子窗口出现时，半透明背景
     */
    private void lightOff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 30 percent opacity; lightOn sets it back to 1.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    /**
     * 子窗口消失后，活动窗口恢复不透明
     */
    private void lightOn() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void showDeleteDialog(final int position) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(R.string.dl_file_delete_ensure)
                .setPositive(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTitleText(R.string.dl_file_deleting);
                        // The index is remembered so that the REMOVE_VIDEO reply removes the same
                        // row locally; mData stays unchanged until the device confirms.
                        mDeletePosition = position;
                        mCommandFactory.removeVideo(position);
                    }
                }).show();
    }

    private void showClearDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(R.string.dl_list_clear_ensure)
                .setPositive(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTitleText(R.string.dl_list_clearing);
                        // The local list is cleared only when the CLEAR_LIST reply comes back.
                        mCommandFactory.clearList();
                    }
                }).show();
    }

    private void showRepeatDialog(final int position) {
        // Repeat counts are stored as strings. The picker holds skip, loop and then 1 to 99, so
        // value n sits at index n + 1: a stored "3" selects index 4, which holds "3", and "-1"
        // selects index 0, the skip entry.
        selectCount = Integer.valueOf(mData.get(position).getRepeatCount());
        View popupView = View.inflate(this.getApplicationContext(), R.layout.popup_set_count, null);
        PickerView pickerView = (PickerView) popupView.findViewById(R.id.pickerView);
        LinkedList<String> data = new LinkedList<>();
        data.add(this.getString(R.string.dl_jump_over));
        data.add(this.getString(R.string.dl_cycle));
        for (int i = 1; i < 100; i++) {
            data.add(String.valueOf(i));
        }
        pickerView.setData(data);
        pickerView.setSelected(selectCount + 1);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Maps the shown text back to the stored value, the reverse of the index mapping
                // above.
                if(text.equals(getString(R.string.dl_jump_over))){
                    selectCount = -1 ;
                }else if (text.equals(getString(R.string.dl_cycle))) {
                    selectCount = 0;
                } else {
                    selectCount = Integer.valueOf(text);
                }
            }
        });

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // mSwitch serves only as the window anchor; the popup sits at the bottom of the screen.
        popupWindow.showAtLocation(mSwitch, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(mTranslateAnimation);
        lightOff();

        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Only confirm writes selectCount into the item, and the whole list is then sent.
                // Cancel dismisses without changing the item, even if the picker moved.
                mData.get(position).setRepeatCount(String.valueOf(selectCount));
                mCommandFactory.updatePlayList(mCurrentListName, mData);
            }
        });
    }

    private void showModifyNameDialog(final String modifyUrl) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_input_file_name);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_file_name, null);
        builder.setView(view);
        final EditText fileName = view.findViewById(R.id.filename);
        fileName.setHint(R.string.dl_file_name);

        // Prefilled with a name derived from the file path, with the cursor placed at its end.
        fileName.setText(autoFileName(modifyUrl));
        Selection.setSelection(fileName.getText(), fileName.getText().length());

        // Order matters: the space filter replaces the EditText's filters, and the
        // special-character filter is appended to that array.
        setEditTextInhibitInputSpace(fileName);
        setEditTextInhibitInputSpeChat(fileName);

        // This check runs after the view is built but before any button is set, so for a missing
        // file the dialog is never shown.
        if (!new File(modifyUrl).exists()) {
            ToastUtils.showShort(R.string.dl_file_not_exist);
            return;
        }

        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spaces that got past the input filters, for example inside pasted text, are
                // removed here.
                String mFileName = fileName.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(mFileName)) {
                    ToastUtils.showShort(R.string.dl_input_file_name);
                    return;
                }
                int pos = -1;
                // Device entries carry an .mp4 name, so the typed name plus ".mp4" is compared; a
                // match rejects the upload with a duplicate toast.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getFileName().equals(mFileName + ".mp4")) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    // Square videos on the device type checked in isDoubleVideo go through
                    // sendCylindricalVideoFile, and all others through sendVideoFile. Progress
                    // starts at 1 so the ring shows before the first UPLOAD_PROGRESS.
                    if (isDoubleVideo(modifyUrl)) {
                        // 直接转码
                        mCommandFactory.sendCylindricalVideoFile(modifyUrl, mFileName);
                    } else {
                        mCommandFactory.sendVideoFile(modifyUrl, mFileName);
                    }
                    setTitleText(R.string.dl_translating);
                    mProgress.setVisibility(View.VISIBLE);
                    mProgress.setProgress(1);
                } else {
                    ToastUtils.showShort(R.string.dl_file_name_duplicate);
                }
            }
        });
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }

    private boolean isDoubleVideo(String uri) {
        try {
            // Applies to one device type only: the file's height and width metadata are compared,
            // and a square frame returns true. Missing metadata makes parseInt throw, which is
            // caught, so the result is false for unreadable files and for every other device type.
            if ("360".equals(DeviceUtils.getInstance().getDeviceInfo().getDeviceType())) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(uri);
                int height = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int width = Integer
                        .parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                media.release();
                if(height == width) return true;
                int scale = width / height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String autoFileName(String mFilePath) {
        String fileName;
        // Takes the text between the last '/' and the last '.', so the path needs a dot after its
        // last slash, or substring throws. Spaces and ASCII and full-width punctuation are
        // removed, and the rest is cut to 12 characters: "/sdcard/DCIM/my video(1).mp4" gives "my
        // video(1)" and then "myvideo1".
        fileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.lastIndexOf("."));
        String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(fileName);
        fileName = matcher.replaceAll("").trim();
        if (fileName.length() > 12) {
            fileName = fileName.substring(0, 12);
        } else {
            fileName = fileName.substring(0, fileName.length());
        }
        return fileName;
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly one space is rejected, and returning null
                // keeps the input as typed; spaces inside longer inserted text pass this filter.
                if (source.equals(" ")){
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // If the inserted text contains any of these characters, the whole insertion is
                // dropped, not only the matching characters; otherwise null keeps it.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()){
                    return "";
                }
                return null;
            }
        };
        // Added to the filters already set, so the space filter stays.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = filter;
        editText.setFilters(filters);
    }

    private void setSwitchState() {
        // A run state of 1 means on. The device's play position also becomes the highlighted row.
        isOpen = MyApplication.mDeviceState.getIsRun() == 1;
        if (isOpen) {
            mSwitch.setBackgroundResource(R.mipmap.switch_on);
        } else {
            mSwitch.setBackgroundResource(R.mipmap.switch_off);
        }
        mAdapter.setSelectItem(MyApplication.mDeviceState.getPlayPosition());
        mAdapter.notifyDataSetChanged();
    }

    private void toggleSwitch() {
        // The switch icon and isOpen change before the device answers; a later CLOSE_DEVICE or
        // OPEN_DEVICE sets the final title.
        if (isOpen) {
            setTitleText(R.string.dl_device_closing);
            isOpen = false;
            mSwitch.setBackgroundResource(R.mipmap.switch_off);
            mCommandFactory.closeDevice();
        } else {
            setTitleText(R.string.dl_device_opening);
            isOpen = true;
            mSwitch.setBackgroundResource(R.mipmap.switch_on);
            mCommandFactory.openDevice();
        }
    }

    /**
     * Guards against calls made before initView has found the title view.
     */
    private void setTitleText(int resId) {
        if (mTitle != null) {
            mTitle.setText(resId);
        }
    }

    private void uploadFile() {
        // Cropped and camera output goes to the cache dir, which onCallBack clears after each
        // upload attempt. The result comes back to onActivityResult as
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(MainActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .setLanguage(getLanguage())// 设置语言，默认中文 int
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath(getCacheDir().toString())// 自定义拍照保存路径,可不填
                .compressSavePath(getCacheDir().toString())//压缩图片保存地址
                .enableCrop(true)// 是否裁剪 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .compress(false)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(true)// 是否显示gif图片 true or false
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自己设置
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .rotateEnabled(true)// 裁剪是否可旋转图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * 图片选择器的语言代码，其它语言使用英文
     */
    private int getLanguage() {
        // Matched on the exact display name of the app's current language; the returned numbers
        // are the picker library's language codes.
        String language = MyApplication.mCurrentLanguage.getName();
        switch (language) {
            case "简体中文":
                return 0;
            case "日本語":
                return 6;
            case "한국어":
                return 3;
            case "Le français":
                return 5;
            case "Deutsch":
                return 4;
        }
        return 2;
    }

    private void togglePlay() {
        // Flips the local state first and sends resume or pause to match; the icon follows the new
        // state.
        isPlayer = !isPlayer;
        if (isPlayer) {
            mCommandFactory.resume();
            mPlayView.setImageResource(R.mipmap.ic_player);
        } else {
            mCommandFactory.pause();
            mPlayView.setImageResource(R.mipmap.ic_pause);
        }
    }

    public void selectUploadMethod(){
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setMessage(R.string.dl_upload_source)
                .setPositive(R.string.dl_upload_from_lib, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The library screen gets the active list name and the current items, and
                        // the cast works because mData is created as an ArrayList. Its result is
                        // handled under REQUEST_CODE.
                        Intent intent = new Intent(MainActivity.this, AddVideoActivity.class);
                        intent.putExtra("listName", mCurrentListName);
                        intent.putParcelableArrayListExtra("playList", (ArrayList<? extends Parcelable>) mData);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                })
                .setNegative(R.string.dl_upload_from_local, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadFile();
                    }
                })
                .setNegativeColor(getResources().getColor(R.color.theme_color))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and the dialogs are tied to this activity, so they are released here;
        // dismissing the dialogs keeps their windows from leaking.
        if (mUpdateReceiver != null) {
            unregisterReceiver(mUpdateReceiver);
        }

        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }

        if (mUpdateProgress != null) {
            mUpdateProgress.dismiss();
        }
    }
}
