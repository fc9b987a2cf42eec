/*
 * Builds and shows a modal dialog through a fluent chain. builder creates the Dialog, setView
 * fills it, the message and button setters configure the views that setView found, and show
 * displays it. The setters act only once setView(int) has found the message and button views, so
 * they must follow it. After setView(View) those views stay null, and the setters do nothing. Each
 * button dismisses the dialog before calling any stored listener.
 */
package com.ralrimex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrimex.R;

/**
 * 대화 상자
 */
public class DialogUtils {

    private Dialog mDialog;
    protected TextView mMessage;
    protected Button mPositiveBtnText;
    protected Button mNegativeBtnText;
    protected Context mContext;
    protected DialogInterface.OnClickListener mPositiveBtnClickListener;
    protected DialogInterface.OnClickListener mNegativeBtnClickListener;

    public DialogUtils(Context _Context) {
        this.mContext = _Context;
    }

    public DialogUtils builder() {
        // builder must run before setView or any setter, since they all use mDialog. Touches
        // outside the dialog do not cancel it.
        mDialog = new Dialog(mContext, R.style.customDialog);
        mDialog.setCanceledOnTouchOutside(false);

        return this;
    }

    public DialogUtils setView(int layout) {
        LayoutInflater _LayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = _LayoutInflater.inflate(layout, null);

        mDialog.setContentView(rootView);

        Window _Window = mDialog.getWindow();
        WindowManager.LayoutParams _LayoutParams = _Window.getAttributes();
        // The width is 70% of the screen width, computed with integer division first: 1085 / 10 =
        // 108, and 108 * 7 = 756.
        _LayoutParams.width = ScreenUtils.getScreenWidth() / 10 * 7;
        _Window.setAttributes(_LayoutParams);

        // The layout must contain views with the ids txtMsg, ok, cancel and iv_close, or the casts
        // and click-listener calls below fail.
        mMessage = (TextView) rootView.findViewById(R.id.txtMsg);
        mPositiveBtnText = (Button) rootView.findViewById(R.id.ok);
        mPositiveBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _View) {
                // The dialog is dismissed before the listener runs, so it closes even if the
                // listener throws. The listener receives mDialog with BUTTON_POSITIVE as the
                // button argument.
                mDialog.dismiss();
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        mNegativeBtnText = (Button) rootView.findViewById(R.id.cancel);
        mNegativeBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _View) {
                mDialog.dismiss();
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _View) {
                // The close icon only dismisses the dialog, and neither listener is called.
                mDialog.dismiss();
            }
        });

        return this;
    }

    public DialogUtils setView(View view) {
        // Unlike setView(int), this wires no message or button views, so the given view must
        // handle its own clicks and closing.
        mDialog.setContentView(view);

        Window _Window = mDialog.getWindow();
        WindowManager.LayoutParams _LayoutParams = _Window.getAttributes();
        _LayoutParams.width = ScreenUtils.getScreenWidth() / 10 * 7;
        _Window.setAttributes(_LayoutParams);

        return this;
    }

    public DialogUtils setMessage(int messageId) {
        if (mMessage != null) {
            mMessage.setText(mContext.getText(messageId).toString());
        }

        return this;
    }

    public DialogUtils setMessage(String msg) {
        if (mMessage != null) {
            mMessage.setText(msg);
        }

        return this;
    }

    public DialogUtils setPositiveButton(int textId, DialogInterface.OnClickListener _OnClickListener) {
        if (mPositiveBtnText != null) {
            mPositiveBtnText.setText(mContext.getText(textId));
            // The listener is stored only when the button exists. If the button is null, both the
            // text and the listener are dropped.
            mPositiveBtnClickListener = _OnClickListener;
        }

        return this;
    }

    public DialogUtils setPositiveButton(String text, DialogInterface.OnClickListener _OnClickListener) {
        if (mPositiveBtnText != null) {
            mPositiveBtnText.setText(text);
            mPositiveBtnClickListener = _OnClickListener;
        }

        return this;
    }

    public DialogUtils setNegativeButton(int textId, DialogInterface.OnClickListener _OnClickListener) {
        if (mNegativeBtnText != null) {
            mNegativeBtnText.setText(mContext.getText(textId));
            mNegativeBtnClickListener = _OnClickListener;
        }

        return this;
    }

    public DialogUtils setNegativeButton(String text, DialogInterface.OnClickListener _OnClickListener) {
        if (mNegativeBtnText != null) {
            mNegativeBtnText.setText(text);
            mNegativeBtnClickListener = _OnClickListener;
        }

        return this;
    }

    public void show() {
        // Nothing happens if builder was never called or the dialog is already visible, so
        // repeated calls do not show it twice.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Uses the dialog_ios layout. The cancel button gets a null listener, so it only dismisses.
     */
    public static void showDialog(Activity context, String msg, DialogInterface.OnClickListener listener) {
        new DialogUtils(context).builder().setView(R.layout.dialog_ios).setMessage(msg).
                setPositiveButton(context.getString(R.string.dl_confirm), listener).
                setNegativeButton(context.getString(R.string.dl_cancel), null).show();
    }

    public static void showDialog(Activity context, View view) {
        // Shows the caller's view as the dialog content, with no buttons wired.
        new DialogUtils(context).builder().setView(view).show();
    }
}
