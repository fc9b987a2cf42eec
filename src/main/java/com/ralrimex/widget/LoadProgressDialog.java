package com.ralrimex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrimex.R;

/**
 * Blocking spinner dialog with a message, in the given theme. Neither Back nor a touch outside
 * closes it; only {@link #dismiss()} does.
 */
public class LoadProgressDialog extends Dialog {
    private final TextView mMessage;

    public LoadProgressDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        mMessage = findViewById(R.id.ld_text);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
        mMessage.setVisibility(View.VISIBLE);
    }
}
