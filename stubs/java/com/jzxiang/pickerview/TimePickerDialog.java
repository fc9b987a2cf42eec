package com.jzxiang.pickerview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Stand-in for the time picker dialog: an hour and a minute {@link NumberPicker}, built in code,
 * with Cancel and OK buttons. OK reports today's date at the picked hour and minute (seconds 0)
 * to the {@link OnDateSetListener} and closes the dialog. It opens on the current time.
 */
public class TimePickerDialog extends DialogFragment {

    private String cancelText = "Cancel";
    private String sureText = "OK";
    private String titleText = "";
    private String hourText = "";
    private String minuteText = "";
    private int themeColor = 0xFF000000;
    private int normalColor = 0xFF999999;
    private int selectorColor = 0xFF000000;
    private int textSizeSp = 14;
    private OnDateSetListener callBack;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        if (!TextUtils.isEmpty(titleText)) {
            TextView title = new TextView(context);
            title.setText(titleText);
            title.setTextColor(themeColor);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }

        Calendar now = Calendar.getInstance();
        hourPicker = wheel(context, 24, now.get(Calendar.HOUR_OF_DAY));
        minutePicker = wheel(context, 60, now.get(Calendar.MINUTE));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(hourPicker);
        wheels.addView(label(context, hourText));
        wheels.addView(minutePicker);
        wheels.addView(label(context, minuteText));
        root.addView(wheels);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = button(context, cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button sure = button(context, sureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        return root;
    }

    private void onSure() {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        picked.set(Calendar.MINUTE, minutePicker.getValue());
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (callBack != null) {
            callBack.onDateSet(this, picked.getTimeInMillis());
        }
        dismiss();
    }

    /** A wheel of two-digit values 00 to count - 1. */
    private NumberPicker wheel(Context context, int count, int value) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.format(Locale.US, "%02d", i);
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        picker.setValue(value);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker draws all its rows in one colour and size, settable from Android 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(selectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(normalColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        label.setPadding(dp(context, 4), 0, dp(context, 12), 0);
        return label;
    }

    private Button button(Context context, String text) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(themeColor);
        return button;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds a {@link TimePickerDialog}. The "StringId" setters take the text itself.
     */
    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        /** Title above the wheels; empty shows none. */
        public Builder setTitleStringId(String text) {
            dialog.titleText = text;
            return this;
        }

        /** Label after the hour wheel. */
        public Builder setHourText(String text) {
            dialog.hourText = text;
            return this;
        }

        /** Label after the minute wheel. */
        public Builder setMinuteText(String text) {
            dialog.minuteText = text;
            return this;
        }

        /** Colour of the title and the buttons. */
        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        /** Colour of the hour and minute labels. */
        public Builder setWheelItemTextNormalColor(int color) {
            dialog.normalColor = color;
            return this;
        }

        /** Colour of the wheels' numbers (Android 10 and later). */
        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        /** Text size in sp of the labels, and of the wheels' numbers on Android 10 and later. */
        public Builder setWheelItemTextSize(int size) {
            dialog.textSizeSp = size;
            return this;
        }

        /** {@link Type#HOURS_MINS}, the only type: hour and minute wheels. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
