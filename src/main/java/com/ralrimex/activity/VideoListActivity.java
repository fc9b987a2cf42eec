/*
 * Shows the video list stored on the device and lets the user refresh it, upload a new file,
 * delete one entry or clear all entries. Each action goes out through mCommandFactory, and its
 * outcome comes back as a code in onCallBack, which updates mList and the adapter. To upload, the
 * user picks a file in PictureSelector. onActivityResult then opens a naming dialog, and
 * sendVideoFile starts the upload behind a progress dialog that moves from a transcoding step to
 * an uploading step. To delete, checking a row opens the bottom popup, the user confirms, and
 * mDeletePosition holds the index until DELETE_VIDEO arrives.
 */
package com.ralrimex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnetia.pov.Constant;
import com.belnetia.pov.model.VideoItem;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ralrimex.MyApplication;
import com.ralrimex.R;
import com.ralrimex.adapter.OperateAdapter;
import com.ralrimex.adapter.ResourceAdapter;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.base.adapter.OnItemListener;
import com.ralrimex.base.adapter.divider.BaseDividerItemDecoration;
import com.ralrimex.model.Event;
import com.ralrimex.model.Operate;
import com.ralrimex.util.DialogUtils;
import com.ralrimex.util.FileUtil;
import com.ralrimex.util.GlideEngine;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.BasePopupWindow;
import com.ralrimex.widget.CommonDialog;
import com.ralrimex.widget.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoListActivity extends BaseActivity implements View.OnClickListener, ResourceAdapter.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private List<VideoItem> mList;
    private ResourceAdapter mAdapter;
    private BasePopupWindow mOperatePopup;
    /**
     * Parallel to mOperateImageArray, so both arrays must stay the same length. The index of an
     * entry is its position in the popup, and position 0 is delete.
     */
    private int[] mOperateNameArray = {R.string.dl_delete};
    private int[] mOperateImageArray = {R.mipmap.icon_delete};
    private AlertDialog mDialog;
    private DonutProgress mProgress;
    private TextView mProgressDesc;
    /**
     * Written when a delete is confirmed and read when DELETE_VIDEO arrives. This assumes only one
     * delete is waiting at a time.
     */
    private int mDeletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_upload).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);

        initRecyclerView();
        initPopup();
        initDialog();
    }

    @Override
    public void initData() {
        // The list is filled later, when READ_VIDEO_LIST is delivered to onCallBack.
        mCommandFactory.readVideoList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                uploadVideo();
                break;

            case R.id.btn_clear:
                // The list is not changed here. It is emptied only when the device reports
                // CLEAR_ALL_VIDEO.
                new CommonDialog(this).setMessage(R.string.dl_list_clear_ensure).setPositive(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCommandFactory.clearAllVideo();
                    }
                }).show();
                break;

        }
        // Runs after every click, so any open popup is closed and the row selection is reset.
        dismissPopup();
    }

    private void initRecyclerView() {
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same list object, so onCallBack can change mList in place and
        // then call notifyDataSetChanged.
        mAdapter = new ResourceAdapter(mRecyclerView, mList, R.layout.item_play_list);
        mRecyclerView.addItemDecoration(new BaseDividerItemDecoration(this, RecyclerView.VERTICAL, R.drawable.divider_gray_1));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(this);
    }

    @Override
    public void onCallBack(int what, Object obj) {
        if (!isTop) {
            return;
        }
        switch (what) {
            // video list received
            case Constant.READ_VIDEO_LIST:
                // A null result keeps the rows already shown. Otherwise the list is fully
                // replaced, which also removes duplicates left from an earlier read.
                if (obj != null) {
                    mList.clear();
                    mList.addAll((List) obj);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            // single video deleted
            case Constant.DELETE_VIDEO:
                // Removes the row by the index saved at confirmation, not by any data in the
                // callback.
                mList.remove(mDeletePosition);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShort(R.string.dl_delete_success);
                break;

            // all videos cleared
            case Constant.CLEAR_ALL_VIDEO:
                mList.clear();
                mAdapter.notifyDataSetChanged();
                ToastUtils.showShort(R.string.dl_delete_success);
                break;

            // upload progress
            case Constant.UPLOAD_PROGRESS:
                // The progress value arrives as a boxed Integer, and the cast unboxes it.
                mProgress.setProgress((int) obj);
                break;

            case Constant.UPLOAD_SUCCESS:
                // The dialog is dismissed and the list re-read only when the success result is not
                // null. The cache cleanup below runs in both cases.
                if (obj != null) {
                    dismissDialog();
                    mCommandFactory.readVideoList();
                }
                // The picker's crop and compress output goes to the cache directory, so that
                // directory is emptied after both success and failure.
                PictureFileUtils.deleteAllCacheDirFile(this);
                FileUtil.deleteCacheDirFile(this);
                break;


            case Constant.TRANSCODE_SUCCESS:
                // The progress dialog opens in the transcoding step (see showDialog). This step
                // moves it on to uploading.
                mProgressDesc.setText(R.string.dl_file_uploading);
                break;

            //此处无数据返回
            case Constant.UPLOAD_FAILED:
                dismissDialog();
                PictureFileUtils.deleteAllCacheDirFile(this);
                FileUtil.deleteCacheDirFile(this);
                break;


            // A transcoding failure closes the dialog without clearing the cache.
            case Constant.TRANSCODE_FAILED:
                dismissDialog();
                break;
        }
    }

    private void uploadVideo() {
        // Opens the gallery in single-selection mode, with at most one item, cropping enabled, and
        // output written to the cache directory. The pick is returned to onActivityResult under
        // CHOOSE_REQUEST.
        PictureSelector.create(VideoListActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(false)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .setLanguage(getLanguage())// 设置语言
                .isCamera(false)// 是否显示拍照按钮 ture or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath(getCacheDir().toString())// 自定义拍照保存路径
                .compressSavePath(getCacheDir().toString())// 自定义压缩存储地址
                .enableCrop(true)// 是否裁剪 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .compress(false)
                .glideOverride(160, 160)// 长宽尺寸 越小越省内存
                .isGif(true)// 是否显示gif图片 ture or false
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
        //结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // maxSelectNum(1) is set in uploadVideo, so only the first item is used.
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    // The MIME type is lower-cased with Locale.US so that the comparisons below do
                    // not depend on the device's locale.
                    String contentType = list.get(0).getMimeType().toLowerCase(Locale.US);
                    // images are taken from the crop output, videos from the original file
                    if ("image/png".equals(contentType) || "image/jpg".equals(contentType) || "image/bmp".equals(contentType) || "image/jpeg".equals(contentType)) {
                        showFileNameDialog(list.get(0).getCutPath());

                    } else {
                        showFileNameDialog(list.get(0).getRealPath());
                    }
                }
                break;
        }
    }


    // maps the app language to the picture selector's language code
    private int getLanguage() {
        // Names are matched exactly. Any name not listed, and several that are listed, fall back
        // to the same value as English.
        int language;
        String languageName = MyApplication.mCurrentLanguage.getName();

        switch (languageName) {
            case "简体中文":
                language = 0;
                break;
            case "日本語":
                language = 6;
                break;
            case "한국어":
                language = 3;
                break;
            case "Le français":
                language = 5;
                break;
            case "Deutsch":
                language = 4;
                break;
            case "English":
                language = 2;
                break;
            case "Polski":
                language = 2;
                break;
            case "Español":
                language = 2;
                break;
            case "русский":
                language = 2;
                break;
            case "العربية":
                language = 2;
                break;
            default:
                language = 2;
                break;
        }

        return language;
    }

    /**
     * 命名对话框
     */
    private void showFileNameDialog(String oripath) {
        // Opens a dialog asking for the upload name, with a default name filled in and the cursor
        // placed at its end.
        View nameView = View.inflate(this, R.layout.dialog_file_name, null);
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_input_file_name);
        builder.setView(nameView);
        final EditText filename = (EditText) nameView.findViewById(R.id.filename);
        filename.setText(getFileName(oripath));
        Selection.setSelection(filename.getText(), filename.getText().length());

        // The order matters. The space filter replaces every existing filter, and the
        // special-character filter is then added on top. Calling them in the opposite order would
        // drop the second filter.
        setEditTextInhibitInputSpace(filename);
        setEditTextInhibitInputSpeChat(filename);

        // If the file is missing, a toast is shown and the dialog is never shown.
        File file = new File(oripath);
        if (!file.exists()) {
            ToastUtils.showShort(R.string.dl_file_not_exist);
            return;
        }

        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Spaces are stripped again because the input filter only blocks inserts that are
                // exactly one space. Pasted text can still contain spaces.
                String fname = filename.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(fname)) {
                    ToastUtils.showShort(R.string.dl_empty_name_tip);
                    return;
                } else {
                    // A source path containing a space is rejected, even if the name itself is
                    // fine.
                    if (oripath.indexOf(" ") >= 0) {
                        ToastUtils.showShort(R.string.dl_path_nospace_tip);
                        return;
                    }

                    boolean exist = false;

                    // The name is checked against existing entries with ".mp4" added, so the name
                    // "clip" clashes with "clip.mp4". The match is case-sensitive.
                    for (VideoItem videoInfo : mList) {
                        if (videoInfo.getFileName().equals(fname + ".mp4")) {
                            exist = true;
                            break;
                        }
                    }

                    if (exist) {
                        ToastUtils.showShort(R.string.dl_repeat_file_name);
                        return;
                    }
                }

                // The progress dialog is shown before the file is sent, so progress and
                // transcoding callbacks have a dialog to update.
                showDialog();
                mCommandFactory.sendVideoFile(oripath, fname);
            }


        });
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }

    /**
     * Takes the text between the last "/" and the last ".", removes the listed symbols and spaces,
     * and keeps at most 12 characters. For example, "/x/my-clip(1).mp4" gives "my-clip1", because
     * "-" is not in the set, and "summer trip clips.mp4" gives "summertripcl".
     */
    public static String getFileName(String filePath) {

        String substring = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        // strip special characters from the default name
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]");
        Matcher m = p.matcher(substring);
        String s = m.replaceAll("").trim();
        return s.substring(0, s.length() <= 12 ? s.length() : 12);


    }

    /**
     * 禁止Edittext输入空格
     *
     * @param editText
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Returning "" drops the inserted text, and returning null accepts it. Only an insert that
        // is exactly one space is blocked.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * 禁止Edittext特殊字符
     *
     * @param editText
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The pattern is compiled again on every edit. If any character matches, the whole
                // inserted chunk is dropped, not just that character.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // Added to the filters already set, so the space filter stays.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = filter;
        editText.setFilters(filters);
    }


    /**
     * The popup is neither focusable nor closed by outside touches, so it stays on screen until
     * dismissPopup is called.
     */
    private void initPopup() {
        View popupView = View.inflate(this, R.layout.popup_list_operating, null);
        mOperatePopup = new BasePopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.bottom_top_anim);
        mOperatePopup.setFocusable(false);
        mOperatePopup.setOutsideTouchable(false);

        RecyclerView recycler = (RecyclerView) popupView.findViewById(R.id.recyclerView);
        recycler.setLayoutManager(new GridLayoutManager(this, 1));
        OperateAdapter adapter = new OperateAdapter(recycler, initFunctionData(), R.layout.item_popup_operate);
        recycler.setAdapter(adapter);
        adapter.setOnItemListener(new OnItemListener() {
            @Override
            public void onItemClick(int position, View view) {
                switch (position) {
                    case 0: //delete
                        // Deletes the row the adapter currently marks as selected.
                        deleteVideo(mAdapter.getSelected());
                        break;
                }
            }
        });
    }


    private void initDialog() {
        View view = View.inflate(this, R.layout.dialog_progress, null);
        mProgress = (DonutProgress) view.findViewById(R.id.progress);
        mProgressDesc = (TextView) view.findViewById(R.id.progress_desc);
        // The dialog cannot be cancelled, so it closes only through dismissDialog.
        mDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
    }

    private void deleteVideo(final int position) {
        DialogUtils.showDialog(this, getString(R.string.dl_confirm_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissPopup();
                // Saved before the command is sent, so the DELETE_VIDEO callback can find the row
                // to remove.
                mDeletePosition = position;
                mCommandFactory.deleteVideo(position);
            }
        });
    }

    private List<Operate> initFunctionData() {
        List<Operate> list = new ArrayList<>();
        for (int i = 0; i < mOperateNameArray.length; i++) {
            list.add(new Operate(getString(mOperateNameArray[i]), mOperateImageArray[i]));
        }
        return list;
    }

    private void showPopup(View v) {
        // This check stops the popup from being shown twice while a row is already selected.
        if (!mOperatePopup.isShowing()) {
            mOperatePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void dismissPopup() {
        if (mOperatePopup.isShowing()) {
            mOperatePopup.dismiss();
            // The selection is cleared only if the popup was actually showing.
            mAdapter.setSelected(-1);
        }
    }

    private void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            // Each upload restarts the dialog at progress 1 in the transcoding step.
            mProgress.setProgress(1);
            mProgressDesc.setText(R.string.dl_translating);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            // Divides first and multiplies second, so the width is rounded down. For example, a
            // 1080 px display gives 10 × 70 = 700 px, not 756.
            params.width = getWindowManager().getDefaultDisplay().getWidth() / 100 * 70;
            mDialog.getWindow().setAttributes(params);
        }
    }

    private void dismissDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onChecked(int position, boolean isChecked, View view) {
        // Checking a row opens the operations popup, and unchecking it closes the popup.
        if (isChecked) {
            showPopup(view);
        } else {
            dismissPopup();
        }
    }

    @Override
    public void onRefresh() {
        mCommandFactory.readVideoList();
        // The spinner stops at once. The new list arrives later through onCallBack.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void handleMessage(Event e) {

    }
}
