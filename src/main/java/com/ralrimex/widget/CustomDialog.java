package com.ralrimex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrimex.R;

/**
 * Confirmation dialog with an optional title, message, custom view and up to two buttons, made
 * through {@link Builder}. A part that was not set stays hidden. A button calls its listener, if
 * any, and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
    }

    /**
     * Collects the parts of a {@link CustomDialog}; {@link #show()} builds and shows it.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * Puts the view between the message and the buttons, e.g. an input field.
         */
        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /**
         * Shows the positive button. The listener may be null: the button then only closes.
         */
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        /**
         * Shows the negative button. The listener may be null: the button then only closes.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);

            setText((TextView) dialog.findViewById(R.id.cd_title), mTitle);
            setText((TextView) dialog.findViewById(R.id.cd_message), mMessage);

            if (mView != null) {
                FrameLayout content = dialog.findViewById(R.id.cd_content);
                // A view shown by an earlier dialog from this builder is moved here.
                if (mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                content.addView(mView);
                content.setVisibility(View.VISIBLE);
            }

            setButton(dialog, (Button) dialog.findViewById(R.id.cd_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) dialog.findViewById(R.id.cd_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private static void setText(TextView view, CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }

        private static void setButton(final CustomDialog dialog, Button button, CharSequence text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Does nothing when the listener has already dismissed the dialog.
                    dialog.dismiss();
                }
            });
        }
    }
}
