/*
 * Shows a confirm/cancel dialog whose message, button texts, button colours and optional custom
 * content are stored by chainable setters. Those values reach the views only through refreshView.
 * onCreate inflates dialog_common, sizes the window, finds the views, applies the stored values
 * and wires the buttons. show calls refreshView again, so values set after the first show appear
 * on the next one.
 */
package com.ralrimex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrimex.R;

public class CommonDialog extends Dialog {
    private WindowManager wm;
    //content
    private String mMessage;
    //confirm
    private String mPositive;
    private int mPositiveColor;
    private DialogInterface.OnClickListener mPositiveListener;
    //cancel
    private String mNegative;
    private int mNegativeColor;
    private DialogInterface.OnClickListener mNegativeListener;

    private View mCustomView;

    private RelativeLayout contentView;
    private TextView messageView;
    private Button negativeBtn, positiveBtn;


    public CommonDialog(Context context) {
        super(context, R.style.customDialog);
        // The context must be an Activity, because its WindowManager is used later to read the
        // display width; any other context makes this cast throw.
        wm = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        // The order matters: initView needs the inflated layout, and refreshView and initEvent
        // need the views it finds, or they would hit null fields.
        initSize();
        initView();
        refreshView();
        initEvent();
    }

    /**
     * 设置 dialog size
     */
    private void initSize() {
        Window dialogWindow = getWindow();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width changes, to 80% of the display width; a 1080-pixel-wide display gives 864
        // pixels.
        lp.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    private void initEvent() {
        // 点击确定 按钮
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs while the dialog is already closing; it
                // receives BUTTON_POSITIVE as the which argument, and the negative button below
                // passes BUTTON_NEGATIVE.
                dismiss();
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

    }

    /**
     * 根据属性刷新布局
     */
    private void refreshView() {
        // A null or empty message hides the message view instead of showing blank text.
        if (!TextUtils.isEmpty(mMessage)) {
            messageView.setText(mMessage);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mPositive)) {
            positiveBtn.setText(mPositive);
        }
        // Zero means no colour was set, so the layout's colour is kept; a fully transparent colour
        // (0) therefore cannot be applied.
        if (mPositiveColor != 0) {
            positiveBtn.setTextColor(mPositiveColor);
        }
        if (!TextUtils.isEmpty(mNegative)) {
            negativeBtn.setText(mNegative);
        }
        if (mNegativeColor != 0) {
            negativeBtn.setTextColor(mNegativeColor);
        }
        if (mCustomView != null) {
            // The custom view replaces every child of rl_content each time this runs.
            contentView.removeAllViews();
            contentView.addView(mCustomView);
        }
    }

    @Override
    public void show() {
        // On the first call super.show triggers onCreate, which has already refreshed, so the
        // first show applies the same values twice.
        super.show();
        refreshView();
    }

    /**
     * 初始化 view
     */
    private void initView() {
        contentView = (RelativeLayout) findViewById(R.id.rl_content);
        negativeBtn = (Button) findViewById(R.id.btn_cancel);
        positiveBtn = (Button) findViewById(R.id.btn_confirm);
        messageView = (TextView) findViewById(R.id.message);
    }


    public String getMessage() {
        return mMessage;
    }

    public CommonDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public CommonDialog setMessage(int stringId) {
        // getText returns a CharSequence; the cast assumes the resource is plain text, because
        // styled string resources are not String instances.
        this.mMessage = (String) getContext().getText(stringId);
        return this;
    }


    public String getPositive() {
        return mPositive;
    }

    public CommonDialog setPositive(int resId, DialogInterface.OnClickListener listener) {
        this.mPositive = (String) getContext().getText(resId);
        this.mPositiveListener = listener;
        return this;
    }

    public CommonDialog setPositive(String mPositive, DialogInterface.OnClickListener listener) {
        this.mPositive = mPositive;
        this.mPositiveListener = listener;
        return this;
    }


    public CommonDialog setPositiveColor(int color) {
        mPositiveColor = color;
        return this;
    }

    public String getNegative() {
        return mNegative;
    }

    public CommonDialog setNegative(int resId, DialogInterface.OnClickListener listener) {
        this.mNegative = (String) getContext().getText(resId);
        this.mNegativeListener = listener;
        return this;
    }

    public CommonDialog setNegative(String mNegative, DialogInterface.OnClickListener listener) {
        this.mNegative = mNegative;
        this.mNegativeListener = listener;
        return this;
    }


    public CommonDialog setNegativeColor(int color) {
        mNegativeColor = color;
        return this;
    }

    public View getContentView() {
        return mCustomView;
    }

    /**
     * Overloads Dialog's setContentView but only stores the message text, like setMessage(String);
     * the layout is still dialog_common.
     */
    public CommonDialog setContentView(String mMessage) {
        this.mMessage = mMessage;
        return this;
    }

    public CommonDialog setView(View customView) {
        mCustomView = customView;
        return this;
    }

    public CommonDialog setView(int resId) {
        return this;
    }

}
