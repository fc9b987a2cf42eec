/*
 * A remote-control screen for a connected device. Taps on the DiskMenuView pad are turned into key
 * codes, and buttons send back, desktop switch, uninstall and install commands. A popup menu sets
 * or clears the default-startup switch. Install opens the system file picker, resolves the chosen
 * file to a filesystem path through the content resolver, and passes only ".apk" files to
 * sendUpdateFile. Upload progress then comes back through onCallBack and drives the progress bar.
 * One onClick serves both the screen's buttons and the popup's items, so initData must build the
 * popup before those ids can be clicked.
 */
package com.ralrimex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belnetia.pov.Constant;
import com.ralrimex.R;
import com.ralrimex.base.activity.BaseActivity;
import com.ralrimex.model.Event;
import com.ralrimex.util.ToastUtils;
import com.ralrimex.widget.BasePopupWindow;
import com.ralrimex.widget.CustomDialog;
import com.ralrimex.widget.DiskMenuView;

public class HolographicActivity extends BaseActivity implements DiskMenuView.ChangeStateListener, View.OnClickListener {

    private RelativeLayout mTitleLayout;
    private DiskMenuView mControlView;
    private BasePopupWindow mPopupWindow;
    private ProgressBar mProgressBar;
    private int REQUEST_CODE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holographic);
    }

    @Override
    public void initView() {
        mControlView = findViewById(R.id.diskMenuView);
        mControlView.setChangeStateListener(this);
        mTitleLayout = findViewById(R.id.title_layout);
        mProgressBar = findViewById(R.id.progress);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        findViewById(R.id.btn_switch).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_install).setOnClickListener(this);
    }

    @Override
    public void initData() {
        initPopup();
    }

    @Override
    public void handleMessage(Event event) {
    }

    @Override
    public void onCallBack(int code, Object obj) {
        if (!isTop) return;

        // upload progress of the install file
        if (code == Constant.UPLOAD_PROGRESS) {
            // For this code, obj is cast to Integer as a percentage.
            Integer progress = (Integer) obj;
            // A value of 0 leaves the bar hidden. Any positive value shows it, and 100 hides it
            // again and tells the user to wait for the install; for example, 45 shows the bar at
            // 45.
            if (progress > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtils.showShort(R.string.dl_wait_install);
            }

            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onChangeState(int state) {
        // 0 = select, 1 = up, 2 = right, 3 = down, 4 = left
        if (state == 0) {
            mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_ENTER);
        } else if (state == 1) {
            mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
        } else if (state == 3) {
            mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (state == 2) {
            mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else if (state == 4) {
            mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_back:
                mCommandFactory.sendKeyCode(KeyEvent.KEYCODE_BACK);
                break;
            case R.id.btn_switch:
                mCommandFactory.setDeskTopSwitch(true);
                break;
            case R.id.btn_uninstall:
                showUninstallDialog();
                break;
            case R.id.btn_install:
                // The picker opens only while isTop is set, so a tap while another screen is in
                // front starts no file selection.
                if (isTop) {
                    pickFile();
                }
                break;
            case R.id.tv_setting:
                // The settings button toggles the popup, dropping it down from the title bar
                // aligned to the right.
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    mPopupWindow.showAsDropDown(mTitleLayout, 0, 0, Gravity.RIGHT);
                }
                break;
            // The two popup items share this listener; each sends its default-startup choice and
            // then closes the popup.
            case R.id.tv_default:
                mCommandFactory.setDefaultStartUpSwitch(true);
                mPopupWindow.dismiss();
                break;
            case R.id.tv_cancel_default:
                mCommandFactory.setDefaultStartUpSwitch(false);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }


    private void initPopup() {
        View contentView = View.inflate(this, R.layout.popup_setting, null);
        mPopupWindow = new BasePopupWindow(contentView);
        // The popup is non-focusable; opening and closing it is handled by the tv_setting branch
        // above.
        mPopupWindow.setFocusable(false);
        contentView.findViewById(R.id.tv_default).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel_default).setOnClickListener(this);
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered; the apk check happens on the returned path in
        // onActivityResult.
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, so nothing is done.
        if (data == null) {
            return;
        }
        try {
            Uri uri = data.getData();
            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                uri.getPath();
                return;
            }
            if (cursor.moveToFirst()) {
                // The MediaStore DATA column gives the filesystem path that sendUpdateFile
                // receives.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                cursor.close();
                // The suffix is the text after the last dot: "/sdcard/demo.apk" gives "apk". A
                // name with no dot gives the whole path, because lastIndexOf returns -1, so
                // substring starts at 0. The comparison is case-sensitive, so "APK" is rejected.
                String suffix = path.substring(path.lastIndexOf(".") + 1);
                if (TextUtils.equals(suffix, "apk")) {
                    mCommandFactory.sendUpdateFile(path);
                } else {
                    ToastUtils.showShort(R.string.dl_not_support_format);
                }
            }
        } catch (Exception e) {
            // Any failure while resolving the file, such as a missing column or a null path, is
            // reported to the user as an unsupported format.
            e.printStackTrace();
            ToastUtils.showShort(R.string.dl_not_support_format);
        }
    }

    private void showUninstallDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.dl_uninstall_confirm);
        builder.setPositiveButton(R.string.dl_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mCommandFactory.uninstallApp();
            }
        });
        // Cancel has no listener, so it sends nothing.
        builder.setNegativeButton(R.string.dl_cancel, null);
        builder.show();
    }

}
