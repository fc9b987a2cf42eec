/*
 * Runs the main playlist screen: a list of FileItem entries in a swipe-and-drag RecyclerView,
 * whose user actions (select, delete, reorder, repeat count, clear, switch, play/pause, refresh,
 * add media) are passed to the DeviceControl singleton. Results come back as numbered Message
 * codes on the handler, which onCreate registers with the application; each branch updates items,
 * the adapter, the title tip, the progress ring or the play icon. The shared AppState.idle flag is
 * cleared before selections, deletes, clears, switch and play toggles and refreshes, and those
 * actions are refused while it is false. In this class it returns to true only on message 309 or
 * through the watchdog thread started in onCreate. Picked media goes through a rename dialog and
 * prepareTranscode, which hands the path to AppState and sets AppState.transcoding.
 */
package com.ralrimex.page.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnetia.pov.model.FileItem;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ralrimex.AppState;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.connection.DeviceConnector;
import com.ralrimex.connection.TransferHelper;
import com.ralrimex.widget.CustomDialog;
import com.ralrimex.component.WifiChangedReceiver;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is also the pull-to-refresh listener and the single click dispatcher for its
 * buttons and the popup menu rows.
 */
public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, android.view.View.OnClickListener {
    private static final String TAG = "MainActivity";

    // 创建Context
    public static Context context;

    // Playlist data
    private List<FileItem> items = new ArrayList<>();

    // Views:
    private FileListAdapter adapter;
    /**
     * View references are filled by initRecyclerView and initViews in onCreate, so they are null
     * until then.
     */
    private SwipeRecyclerView recyclerView;
    private ImageView switchButton;
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    private DonutProgress progressView;
    private ImageView playButton;

    /**
     * The popup, its inflated content and its slide-in animation are built together on the first
     * showMoreMenu call and reused afterwards.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation popupAnimation;

    // Switch state:
    private boolean switchOn = false;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views and items directly. The application receives this handler in
     * onCreate, and onDestroy removes it again.
     */
    public Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Log.d(TAG, "handleMessage received " + msg.what);
            switch (msg.what)
            {
                // Re-reads switch state and selection from AppState, asks the device to start
                // playback and shows the playing icon.
                case 306:
                    updateSwitchView();
                    DeviceControl.getInstance().startPlay();
                    playButton.setImageResource(R.mipmap.ic_player); // 播放
                    playing = true;
                    break;
                case 311: // use the title view for tips
                    showTip(R.string.tipUploading);

                    // Uses the title view for the tip before the upload call, so the tip is
                    // visible while the transfer runs.
                    DeviceControl.getInstance().startUpload();
                    break;
                // Full reset after a failed connection: clears both busy flags, hides the progress
                // ring, stops and re-enables pull-to-refresh and empties the shown list.
                case 309:
                    showTip(R.string.tipConnectFailed);
                    AppState.transcoding = false; // reset all

                    AppState.idle = true;

                    progressView.setVisibility(View.INVISIBLE); // 完成
                    refreshLayout.setRefreshing(false); // 刷新完成
                    refreshLayout.setEnabled(true); // 重新允许刷新

                    items.clear();
                    adapter.notifyDataSetChanged();
                    break;
                // msg.obj must be a Collection of FileItem; the list object bound to the adapter
                // is refilled in place rather than replaced, so the adapter keeps seeing it.
                case 302:
                    showTip(R.string.tipRefreshed);

                    // replace the items
                    Collection<FileItem> list = (Collection<FileItem>) msg.obj;
                    items.clear();
                    items.addAll(list);

                    refreshLayout.setRefreshing(false); // 刷新完成
                    adapter.notifyDataSetChanged();
                    // Sync is requested only after the new items are in place and the adapter has
                    // been notified.
                    DeviceControl.getInstance().syncList();
                    break;
                case 307:
                    // msg.obj must be the uploaded FileItem; it is appended at the end of the
                    // list.
                    FileItem item = (FileItem) msg.obj;
                    items.add(item);
                    progressView.setVisibility(View.INVISIBLE); // 完成
                    adapter.notifyDataSetChanged();
                    showTip(R.string.tipUploadSuccessed);
                    // After a successful upload the picker's cache files are deleted and the
                    // transfer state is reset, the same cleanup the failure branch below performs.
                    PictureFileUtils.deleteCacheDirFile(MainActivity.this); // 删除缓存
                    TransferHelper.reset(MainActivity.this); // 重置传输状态
                    break;
                case 308:
                    progressView.setVisibility(View.INVISIBLE); // 完成
                    showTip(R.string.tipUploadFailed);
                    PictureFileUtils.deleteCacheDirFile(MainActivity.this); // 删除缓存
                    TransferHelper.reset(MainActivity.this); // 重置传输状态
                    break;
                case 305:
                    Log.d(TAG, "startVideo");
                    showTip(R.string.tipIsPlaying);
                    playButton.setImageResource(R.mipmap.ic_player); // 播放
                    playing = true;
                    break;
                case 300:
                    showTip(R.string.tipOpened);
                    playButton.setImageResource(R.mipmap.ic_player); // 播放
                    playing = true;
                    break;
                // msg.obj must hold a boxed Float. It is rounded to one decimal and then to an
                // integer; for example 42.37 becomes round(423.7)/10 = 42.4 and shows 42, while
                // 42.46 becomes 42.5 and shows 43.
                case 310:
                    // 保留一位小数
                    float progress = Math.round((float) msg.obj * 10) / 10f;
                    progressView.setProgress(Math.round(progress));
                    break;
                // A transcode failure clears only the transcoding flag and hides the ring;
                // AppState.idle is left as it is.
                case 312:
                    AppState.transcoding = false; // reset all
                    progressView.setVisibility(View.INVISIBLE); // 完成
                    showTip(R.string.tipTransFailed);
                    break;
                case 301:
                    showTip(R.string.tipClosed);
                    playButton.setImageResource(R.mipmap.ic_pause); // 暂停
                    playing = false;
                    break;
                case 303: // remove the item
                    showTip(R.string.tipDelSuccessed);
                    // Removes by position, using the index stored by showDeleteDialog or the last
                    // item click, so that index must still match items when this message arrives.
                    items.remove(AppState.deleteIndex);
                    adapter.notifyDataSetChanged();
                    break;
                case 313:
                    showTip(R.string.tipUpdated);
                    progressView.setVisibility(View.INVISIBLE); // 完成
                    adapter.notifyDataSetChanged();
                    break;
                case 304:
                    showTip(R.string.tipClearSuccessed);
                    items.clear();
                    adapter.notifyDataSetChanged();
                    break;
                // 314 requests a new list directly; 315 goes through onRefresh, which also updates
                // the Wi-Fi SSID and honours the idle check.
                case 314:
                    refreshList();
                    break;
                case 315:
                    onRefresh(); // auto refresh
                    break;
                default:
                    break;
            }
        }
    };

    // Swipe menu
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                         int viewType) {
            // Both menu buttons share this 60dp width and fill the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

            // The delete item is added first and the edit item second, giving them menu indexes 0
            // and 1; menuClickListener depends on this order.
            SwipeMenuItem deleteItem = new SwipeMenuItem(MainActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.colorRed)) // 背景色
                    .setImage(R.mipmap.delete) // 图标
                    .setWidth(width) // 宽
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高
            rightMenu.addMenuItem(deleteItem); // 添加到右侧


            SwipeMenuItem editItem = new SwipeMenuItem(MainActivity.this)
                    // 背景色
                    .setBackgroundColor(getResources().getColor(R.color.colorView)) // 背景颜色
                    .setImage(R.mipmap.edit) // 图标
                    .setWidth(width) // 宽
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高
            rightMenu.addMenuItem(editItem); // 添加到右侧
        }
    };

    /**
     * Handles taps on the right-side swipe buttons. The menu is closed first so the row slides
     * back before any dialog opens; index 0 opens the delete confirmation and index 1 the
     * play-times dialog.
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            menuBridge.closeMenu(); // 关闭菜单

            int direction = menuBridge.getDirection(); // 获得方向，左侧 or 右侧?
            int menuIndex = menuBridge.getPosition(); // 获取菜单Item index

            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                switch (menuIndex) {
                    case 0: // 删除播放列表项
                        showDeleteDialog(position);
                        break;
                    case 1: // 设置播放次数
                        showPlayTimesDialog(position);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // Swipe to move items
    private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
        // Highlights a row while it is dragged. When the drag ends (idle state), it restores the
        // background, saves the new order through AppState.saveList and, unless a transcode is
        // marked running, sets AppState.transcoding and sends the change to the device.
        @Override
        public void onSelectedChanged(
                RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) viewHolder.itemView.setBackgroundColor(Color.parseColor("#AA353A4A")); // 拖动状态，设置拖动背景
            else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) { // 滑动状态，这里没用

            }
            else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { // 取消状态，恢复原来的背景
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(MainActivity.this, R.color.itemBackground)); // 恢复原来的背景
                adapter.notifyDataSetChanged(); // notify
                AppState.saveList(items);

                if (!AppState.transcoding) {
                    AppState.transcoding = true;
                    DeviceControl.getInstance().saveChanges();
                }
            }
        }
    };

    /**
     * Called as a row is dragged across another. Rows of different view types never trade places.
     * Adapter positions are reduced by the header count to get indexes into items, and the two
     * entries are swapped so the data follows what the user sees.
     */
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder
                                               srcHolder,
                                      RecyclerView.ViewHolder targetHolder) {
            int srcType = srcHolder.getItemViewType();
            int dstType = targetHolder.getItemViewType();
            if (srcType != dstType) return false; // 不支持不同Item之间的拖动

            int srcPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderCount(); // 获取原来位置
            int targetPosition = targetHolder.getAdapterPosition() - recyclerView.getHeaderCount(); // 获取目标位置

            java.util.Collections.swap(items, srcPosition, targetPosition);
            adapter.notifyItemMoved(srcPosition, targetPosition); // 更新

            return true; // 移动成功，返回true
        }

        /**
         * 滑动删除尚不需要
         */
        @Override
        public void onItemDismiss(RecyclerView.ViewHolder
                                          dragHolder) {
            // 不需要实现

        }
    };

    // Item click listener:
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        // Ignored while a device request is pending. Otherwise the row is highlighted, its index
        // is stored in AppState.deleteIndex (the same slot the delete flow uses), the screen is
        // marked busy and the device is asked to select the item.
        @Override
        public void onItemClick(View view, int index) {
            if (AppState.idle) {
                adapter.setSelectedPosition(index); // 选择这一项
                adapter.notifyDataSetChanged();

                AppState.deleteIndex = index; // 删除需要的信息1
                AppState.idle = false;

                DeviceControl.getInstance().selectItem();
            }
        }
    };

    // For play and pause:
    private boolean playing = true;

    /**
     * The order matters here. context is set before initRecyclerView, which builds the adapter
     * from it. The handler is handed to the application before any device call, so results can
     * reach this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        AppState.application = (MyApplication) this.getApplication();
        AppState.application.setHandler(this.handler);

        getWindow().setStatusBarColor(getResources().getColor(R.color.colorAppBase));

        requestStoragePermissions();

        initFFmpeg();

        initRecyclerView();

        initViews();

        registerWifiReceiver(); // 注册WiFi广播接收器

        // 开启定时服务
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Watchdog that runs off the UI thread until the activity is destroyed. Every 2 s
                // it checks whether a request has been pending for more than 5000 ms since
                // DeviceControl.lastActiveTime. For example, with the last activity 6 s ago, the
                // next tick resets DeviceControl, marks the screen idle and disconnects. Because
                // of the 2 s sleep, detection happens 5 to 7 s after the last activity.
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(2000); // 每2s查询一次状态
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                    // 超时也返回
                    if (!AppState.idle && System.currentTimeMillis() - DeviceControl.lastActiveTime > 5000) {
                        DeviceControl.reset(); // 重置状态
                        AppState.idle = true;

                        DeviceControl.getInstance().disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * A new intent whose extra "KEY_ToDownloadList" equals 222 triggers a list refresh, but only
     * while idle. A missing extra defaults to 0 and does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int requestCode = intent.getIntExtra("KEY_ToDownloadList", 0);
        if (requestCode == 222) { // 请求下载
            if (AppState.idle) {
                refreshList();
            }
        }
    }

    /**
     * Marks the screen busy and asks the device for the list. In this class the handler's 302
     * branch fills the list and 309 resets everything.
     */
    private void refreshList() {
        showTip(R.string.tipRefresh);

        AppState.idle = false;

        DeviceControl.getInstance().requestRefresh();
    }

    /**
     * Wires the list to items through the adapter and registers the menu, move, drag-state and
     * click listeners defined above. Long-press dragging is on and swipe-to-dismiss is off, which
     * is why onItemDismiss is empty.
     */
    public void initRecyclerView() {
        adapter = new FileListAdapter(context, items);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnItemMenuClickListener(menuClickListener);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator); // 设置菜单创建者
        recyclerView.setOnItemMoveListener(itemMoveListener); // 设置Item移动监听
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        recyclerView.setOnItemClickListener(itemClickListener);

        recyclerView.setLongPressDragEnabled(true); // 长按拖动
        recyclerView.setItemViewSwipeEnabled(false); // 拖动删除
        recyclerView.setAdapter(adapter);
    }

    /**
     * Looks up the remaining views. The progress ring stays hidden until prepareTranscode shows
     * it, and every button uses this activity as its click listener, so all clicks are routed
     * through onClick.
     */
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnabled(true);

        // 进度监视
        progressView = (DonutProgress) findViewById(R.id.donut_progress);
        progressView.setFinishedStrokeWidth(20f);
        progressView.setUnfinishedStrokeWidth(20f);
        progressView.setVisibility(View.INVISIBLE);

        // The switch button:
        switchButton = (ImageView) findViewById(R.id.iv_switch);
        switchButton.setOnClickListener(this);

        // Setting and connect button:
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_connect).setOnClickListener(this);

        // The title view:
        titleView = (TextView) findViewById(R.id.title);

        // The pause button:
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);

        findViewById(R.id.iv_more).setOnClickListener(this);
    }

    /**
     * Shows the bottom popup with list actions. A non-null background together with focusable and
     * outside-touchable lets a tap outside dismiss it, and dismissing restores the window
     * brightness. The animation slides the content up from one parent height below to its place
     * over 200 ms.
     */
    private void showMoreMenu(View view) {
        if (popupWindow == null) { // 还没有创建
            popupView = View.inflate(this, R.layout.popup_function, null);
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 创建PopupWindow
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    restoreWindow(); // 恢复状态
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 重置背景
            popupWindow.setFocusable(true); // 聚焦
            popupWindow.setOutsideTouchable(true); // 允许外部点击

            // 初始化动画
            popupAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f
            );
            popupAnimation.setInterpolator(new AccelerateInterpolator());
            popupAnimation.setDuration(200);

            // 设置监听事件
            popupView.findViewById(R.id.ll_all_list).setOnClickListener(this);
            popupView.findViewById(R.id.ll_clear_list).setOnClickListener(this); // 清空列表
            popupView.findViewById(R.id.ll_add_resource).setOnClickListener(this); // 添加资源
        }

        // If the popup is already open it is dismissed first, which briefly restores the window
        // before it is shown and dimmed again.
        if (popupWindow.isShowing()) { // 当前动画展示中。隐藏动画
            popupWindow.dismiss(); // 隐藏动画
        }

        // 显示动画
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(popupAnimation);

        dimWindow(); // 调暗Window
    }

    /**
     * Sets the window alpha to 0.3 while the popup is open; restoreWindow sets it back to 1 from
     * the popup's dismiss listener.
     */
    private void dimWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
    }

    private void restoreWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Asks for confirmation before deleting the row at index. Idle is checked when OK is pressed,
     * not when the dialog opens. The index is stored in AppState.deleteIndex because the handler's
     * 303 branch removes that position.
     */
    private void showDeleteDialog(final int index) {
        CustomDialog.Builder messageDialog = new CustomDialog.Builder(this);

        // Set the message:
        messageDialog.setMessage(R.string.tipDeleteFile);

        // Delete file:
        messageDialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppState.idle) {
                    showTip(R.string.tipDelete);
                    AppState.deleteIndex = index;

                    AppState.idle = false;
                    DeviceControl.getInstance().deleteFile();
                }
            }
        });

        // set cancel menu:
        messageDialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        messageDialog.show();
    }

    /**
     * Opens only when idle and not transcoding. Idle is checked again on OK, because the watchdog
     * or a handler message may change the state while the dialog is open.
     */
    private void showClearDialog() {
        // Check the state:
        if (AppState.idle && !AppState.transcoding) {
            CustomDialog.Builder messageDialog = new CustomDialog.Builder(this);

            // Set the message:
            messageDialog.setMessage(R.string.tipClearList);

            // Clear the list:
            messageDialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AppState.idle) {
                        showTip(R.string.tipClearAll);

                        // 切换到忙碌状态
                        AppState.idle = false;

                        DeviceControl.getInstance().clearAll();
                    }
                }
            });

            // set cancel menu:
            messageDialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            messageDialog.show();
        } else {
            Toast.makeText(context, R.string.tipCannotSet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user set a repeat count as text, only when idle and not transcoding. On OK the
     * typed text is kept unless it is negative or can't be parsed. For example, "3" stays "3" and
     * "007" stays "007", "-5" becomes "-1" (unlimited), and an empty or too large value such as
     * "99999999999" becomes "1". The list is then saved and, when no transcode is marked running,
     * sent to the device.
     */
    private void showPlayTimesDialog(final int index) {
        // Check the state:
        if (!AppState.transcoding && AppState.idle) {
            CustomDialog.Builder messageDialog = new CustomDialog.Builder(this);

            // Set the message:
            messageDialog.setMessage(R.string.tipInputNum);

            // Get the input view:
            View container = LayoutInflater.from(this).inflate(R.layout.filenamedialog, null);

            messageDialog.setView(container); // 设置输入

            // Set the default value:
            final EditText input = (EditText) container.findViewById(R.id.filename);
            // Set the input hint:
            input.setHint(R.string.playTimesHint);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

            messageDialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String timesText = input.getText().toString();
                    // Verify them:
                    int times;
                    try {
                        times = Integer.parseInt(timesText);
                        if (times < 0) timesText = "-1"; // 无限
                    } catch (NumberFormatException nfe) {
                        timesText = "1"; // 1次播放
                    }

                    items.get(index).setRepeatCount(timesText);
                    AppState.saveList(items);

                    if (!AppState.transcoding) DeviceControl.getInstance().saveChanges();
                }
            });

            // set cancel menu:
            messageDialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            messageDialog.show();
        } else {
            Toast.makeText(MainActivity.context, R.string.tipCannotSet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for a name for picked media before transcoding. The field starts with AppState's
     * display name for the path, with the cursor at the end, and AppState limits and watches what
     * is typed. If the file no longer exists, the method shows a toast and returns before the
     * dialog is shown.
     */
    private void showRenameDialog(final String path) {
        final CustomDialog.Builder messageDialog = new CustomDialog.Builder(this);

        // Set the message:
        messageDialog.setMessage(R.string.tipInputName);

        // Get the input view:
        View container = LayoutInflater.from(this).inflate(R.layout.filenamedialog, null);

        messageDialog.setView(container); // 设置输入

        // Set the default value:
        final EditText input = (EditText) container.findViewById(R.id.filename);
        // Set the input hint:
        input.setHint(R.string.fileNameHint);
        input.setText(AppState.displayName(path)); // 先显示原始文件名称
        Selection.setSelection(input.getText(),input.getText().length()); // 光标在最后

        AppState.bindNameInput(input); // 限制输入内容
        AppState.watchNameInput(input); // 监视输入变化

        // Verify source file:
        File sourceFile = new File(path);
        if (!sourceFile.exists()) {
            Toast.makeText(MainActivity.context, R.string.emptyFile, Toast.LENGTH_SHORT).show();
            return;
        }

        messageDialog.setPositiveButton(R.string.tipOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spaces are removed before checking. For example, "my clip" becomes "myclip" and
                // is rejected if an item named exactly "myclip.mp4" exists (case-sensitive
                // equals). An empty result shows a toast instead.
                AppState.newName = input.getText().toString();
                AppState.newName = AppState.newName.replace(" ", ""); // 去掉不合法字符，如空格
                // verify
                if (AppState.newName == null || "".equals(AppState.newName.trim())) { // empty
                    Toast.makeText(context, R.string.nullFileName, Toast.LENGTH_SHORT).show();
                } else {
                    // Verify for existence:
                    boolean existed = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getFileName().equals(AppState.newName + ".mp4")) { // exits
                            existed = true;
                            break;
                        }
                    }

                    if (existed) {
                        Toast.makeText(MainActivity.context, R.string.tipRepeatName, Toast.LENGTH_SHORT).show();
                    } else { // 不存在
                        // AppState.sourcePath is set before prepareTranscode, and AppState.newName
                        // already holds the cleaned name for later steps.
                        AppState.sourcePath = path;
                        prepareTranscode(path); // 选中的文件
                    }
                }
            }
        });

        messageDialog.setNegativeButton(R.string.tipCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        messageDialog.show();
    }

    /**
     * Picks the source kind from the lower-cased file name with contains, not an ending match, and
     * checks image extensions first. For example, "Clip.MP4" becomes "clip.mp4" and is treated as
     * video, "anim.gif" is also treated as video, and "a.jpg.mp4" matches the picture branch.
     * Unknown types only show a toast and leave AppState.transcoding unchanged.
     */
    private void prepareTranscode(String path) {
        // Compute the source file:
        File sourceFile = new File(path); // 使用原来的路径
        String fileName = sourceFile.getName();
        fileName = fileName.toLowerCase(Locale.US);

        // check file format:
        String tip = context.getString(R.string.tipInvalidFile);
        if (fileName.contains(".jpg") ||
                fileName.contains(".jpeg") ||
                fileName.contains(".png") ||
                fileName.contains(".bmp")) { // picture

            AppState.setSource(path, false); // transcode picture

        } else if ( // video
                fileName.contains(".gif") || // 支持转换GIF文件
                        fileName.contains(".mp4") ||
                        fileName.contains(".avi") ||
                        fileName.contains(".mkv") ||
                        fileName.contains(".rmvb") ||
                        fileName.contains(".wmv") ||
                        fileName.contains(".mov") ||
                        fileName.contains(".flv")) {
            AppState.setSource(path, true); // transcode video
        } else {
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            return;
        }

        // Start transcode the video:
        showTip(R.string.tipTranscoding);
        // Marks a transcode as running and shows the ring at 1. The handler later updates it
        // through 310 and hides it on 307, 308, 312 or 313.
        AppState.transcoding = true;

        progressView.setVisibility(View.VISIBLE); // 转码即刻显示
        progressView.setProgress(1);
    }

    /**
     * Handles only a successful result for the picker request. Only the first selected entry is
     * used, which matches the picker's single selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    Log.d(TAG, "onActivityResult: " + selectList.get(0).getPath());
                    // For png, jpg, bmp and jpeg mime types the cropped file path is used, since
                    // the picker has cropping enabled. Videos and other types, including GIFs, use
                    // the original path.
                    String type = selectList.get(0).getMimeType().toLowerCase(Locale.US);
                    if ("image/png".equals(type) ||
                            "image/jpg".equals(type) ||
                            "image/bmp".equals(type) ||
                            "image/jpeg".equals(type)) { // picture
                        showRenameDialog(selectList.get(0).getCutPath()); // 展示更名对话框
                    } else {
                        showRenameDialog(selectList.get(0).getPath()); // 展示对话框
                    }
                    break;
            }
        }
    }

    // Update the states:
    private void updateSwitchView() {
        // The switch counts as on only when AppState.switchState is 1. The highlighted row comes
        // from AppState.selectedIndex rather than the last tap.
        switchOn = (AppState.switchState == 1); // update the switch state

        if (switchOn) switchButton.setBackgroundResource(R.mipmap.switch_on); // on
        else switchButton.setBackgroundResource(R.mipmap.switch_off); // off

        // Set the selected one:
        adapter.setSelectedPosition(AppState.selectedIndex);
        adapter.notifyDataSetChanged();
    }

    private void requestStoragePermissions() {
        // On Android 6 and later, if any one of the three permissions is missing, all three are
        // requested together under request code 101, and the loop stops after the first request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Google要求请求权限
            // Check permission:
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 未授权, 请求授权这3个基本权限
                    requestPermissions(permissions, 101);
                    break;
                }
            }
        }
    }

    /**
     * Stores the FFmpeg instance in AppState. The binary loads asynchronously and its callbacks
     * only log. An unsupported device or a LinkageError is caught and logged, so the screen still
     * opens.
     */
    private void initFFmpeg() {
        // 加载FFmpeg动态库
        AppState.ffmpeg = FFmpeg.getInstance(context);
        try {
            AppState.ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Log.d(TAG, "onFailure: 导入FFmpeg库失败");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess: 导入FFmpeg库成功");
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish: 导入FFmpeg库结束");
                }
            });
        } catch (FFmpegNotSupportedException | LinkageError notSupported) {
            Log.d(TAG, "loadFFMpegBinary: FFmpeg不支持");
        }
    }

    // Listen to the network states:
    private void registerWifiReceiver() {
        // Listens for connectivity broadcasts; the receiver is kept in a field so onDestroy can
        // unregister it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiReceiver = new WifiChangedReceiver(); // 创建广播接收器
        registerReceiver(wifiReceiver, filter); // 注册广播
    }

    /**
     * Only while idle. The local switch state and icon are flipped before the device answers, and
     * the handler's 306 branch later re-reads the real state from AppState.switchState. The screen
     * is marked busy after either branch.
     */
    private void toggleSwitch() {
        if (AppState.idle) { // 空闲状态才能设置
            if (switchOn) {
                showTip(R.string.tipClose);

                switchOn = false;
                switchButton.setBackgroundResource(R.mipmap.switch_off);

                DeviceControl.getInstance().turnOff();
            } else {
                showTip(R.string.tipOpen);

                switchOn = true;
                switchButton.setBackgroundResource(R.mipmap.switch_on);

                DeviceControl.getInstance().turnOn();
            }

            AppState.idle = false;
        }
    }

    private void openSettings() {
        // Settings open only when no device request is pending and no transcode is marked running.
        if (AppState.idle && !AppState.transcoding) { // 空闲状态才能设置
            Intent intent = new Intent(this, com.ralrimex.page.set.SetActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, R.string.tipCannotSet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The title bar doubles as the status line. The null check covers messages that arrive after
     * onCreate registers the handler but before initViews has found the title view.
     */
    private void showTip(int resourceId) { // set the title view as toast
        if (titleView != null) titleView.setText(resourceId); // tips
    }

    /**
     * Same guard as openSettings before opening the network search screen.
     */
    private void openNetSearch() {
        // Check the state:
        if (!AppState.transcoding && AppState.idle) {
            Intent intent = new Intent(this, NetSearchActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, R.string.tipCannotSet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A transcode in progress blocks the picker, and so does a missing device connection. The
     * picker allows a single item, can use the camera, and crops images to a square. Camera shots
     * and compressed images are written to the app cache, and the handler's upload branches clear
     * the picker cache afterwards.
     */
    private void openPicker() {
        if (AppState.transcoding) { // can not open
            Toast.makeText(context, R.string.tipCannotSet, Toast.LENGTH_SHORT).show();
        } else if (!DeviceControl.isConnected()) { // wifi是否已经连接?
            Toast.makeText(context, R.string.tipConnectFailed, Toast.LENGTH_SHORT).show();
        } else {
            // 进入相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_default_style)//主题样式设置 具体参考 values/styles   用法：R.style.picture.white.style
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(0)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(1)// 多选 or 单选
                    .previewImage(false)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .setOutputCameraPath(getCacheDir().toString())
                    .compressSavePath(getCacheDir().toString()) // 压缩图片保存地址
                    .enableCrop(true)// 是否裁剪
                    .circleDimmedLayer(true) // 内层虚线选择框
                    .showCropFrame(false) // 选择框
                    .showCropGrid(false) // 选择框分格
                    .compress(false)
                    .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .isGif(true) // 支持GIF动画
                    .withAspectRatio(1, 1) // 固定比例
                    .freeStyleCropEnabled(true) // 自由裁切
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .scaleEnabled(true) // 裁剪是否可放大缩小图片
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * Only while idle. The state is flipped, sent to the device and shown at once: ic_player while
     * playing, ic_pause while paused.
     */
    private void togglePlay() {
        if (!AppState.idle) return; // 不空闲，不能操作

        AppState.idle = false;

        playing = !playing; // 切换状态
        DeviceControl.getInstance().setPlaying(playing);

        if (playing) playButton.setImageResource(R.mipmap.ic_player); // 播放
        else playButton.setImageResource(R.mipmap.ic_pause); // 暂停
    }

    /**
     * Pull-to-refresh. The current SSID is passed to DeviceConnector first, so a changed network
     * is known before the request. When busy, the spinner is stopped at once, because in this
     * class only the 302 and 309 branches would otherwise stop it.
     */
    @Override
    public void onRefresh() {
        // check current wifi ssid:
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            String newSsid = wifiInfo.getSSID();
            DeviceConnector.updateSsid(newSsid);
        }

        if (AppState.idle) { // 刷新播放列表
            refreshList();
            Log.d(TAG, "refresh the list");
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Single dispatcher for the main buttons and the popup rows. Popup actions dismiss the popup
     * first, which restores the window alpha through its dismiss listener, before a dialog or the
     * picker opens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_switch:
                toggleSwitch();
                break;
            case R.id.btn_connect:
                openNetSearch();
                break;
            case R.id.btn_setting:
                openSettings();
                break;
            case R.id.iv_play: // 播放/暂停
                togglePlay();
                break;
            case R.id.iv_more:
                showMoreMenu(view);
                break;

            // 以下为更多操作
            case R.id.ll_all_list: // 所有列表
                popupWindow.dismiss();
                break;
            case R.id.ll_clear_list: // 清空列表
                popupWindow.dismiss(); // 隐藏&恢复

                showClearDialog();
                break;
            case R.id.ll_add_resource: // 添加资源
                popupWindow.dismiss(); // 隐藏&恢复

                openPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Set by registerWifiReceiver; null until then, which onDestroy checks before unregistering.
     */
    private WifiChangedReceiver wifiReceiver;

    /**
     * Clears the application's handler only if it still points to this activity's handler, so a
     * newer screen's registration is left in place. The watchdog thread ends on its next tick,
     * once isDestroyed returns true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AppState.handler == handler) {
            MyApplication.setHandler(null);
        }
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }
}
