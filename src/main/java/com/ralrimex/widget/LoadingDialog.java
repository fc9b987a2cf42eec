package com.ralrimex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralrimex.R;

/**
 * Spinner dialog for a running operation. The title is shown as the text beside the spinner.
 * Back cancels it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {
    private final TextView mText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        mText = findViewById(R.id.ld_text);
    }

    /**
     * Also reached through {@link Dialog#setTitle(int)}.
     */
    @Override
    public void setTitle(CharSequence title) {
        mText.setText(title);
        mText.setVisibility(View.VISIBLE);
    }
}
