/*
 * Builds a title bar in code with a back icon on the left, a centred title and a right-hand text,
 * filled from the BaseTitle XML attributes. Only the two-argument constructor runs init, so a bar
 * made with the one-argument constructor has no children and its setters do nothing. Taps on the
 * back icon finish the hosting activity, and taps on the right text go to the listener set through
 * setOnTitleClickListener.
 */
package com.ralrimex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrimex.R;
import com.ralrimex.util.SizeUtils;

public class BaseTitle extends RelativeLayout {
    private ImageView mBack;
    private TextView mTitle, mRight;
    /**
     * Optional: the right-text click handler checks it for null at click time, so it may be set
     * before or after inflation.
     */
    private OnTitleClickListener onTitleClickListener;


    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    public BaseTitle(Context context) {
        super(context);
    }

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mBack = new ImageView(getContext());
        mBack.setImageResource(R.drawable.icon_back);
        mBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The icon is 40dp square with 10dp padding on every side, which leaves 20dp for the
        // drawable; CENTER_INSIDE fits the drawable into that space without upscaling it.
        LayoutParams lp = new LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(40));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mBack.setPadding(SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10), SizeUtils.dp2px(10));
        mBack.setLayoutParams(lp);
        //设置title
        mTitle = new TextView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setLayoutParams(lp);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        mTitle.setTextSize(16);

        //right
        mRight = new TextView(getContext());
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mRight.setLayoutParams(lp);
        mRight.setTextColor(Color.WHITE);
        mRight.setTextSize(15);

        //解析自定义属性（索引：0 右侧文字，1 背景，2 标题）
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseTitle);
        String rightBtn = ta.getString(R.styleable.BaseTitle_rightText);
        String title = ta.getString(R.styleable.BaseTitle_titleText);
        Drawable backgroundDrawable = ta.getDrawable(R.styleable.BaseTitle_titleBackground);

        ta.recycle(); //必须回收

        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        if (!TextUtils.isEmpty(rightBtn)) {
            mRight.setText(rightBtn);
        }
        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable);
        } else {
            setBackgroundColor(getResources().getColor(R.color.colorAppBase));
        }
        this.addView(mBack);
        this.addView(mTitle);
        this.addView(mRight);

        // These padding values are raw pixels, unlike the child sizes above, which go through
        // SizeUtils.dp2px.
        setPadding(20, 0, 20, 0);

        mBack.setOnClickListener(new OnClickListener() {
            // The bar's context must be an AppCompatActivity, or this cast throws a
            // ClassCastException when the back icon is tapped.
            @Override
            public void onClick(View v) {
                ((AppCompatActivity) context).finish();
            }
        });

        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTitleClickListener != null) {
                    onTitleClickListener.onRightListener(v);
                }
            }
        });
    }

    public void setTitle(CharSequence text) {
        // mTitle stays null when the one-argument constructor was used, hence the guard;
        // setRightText guards mRight for the same reason.
        if (mTitle != null) {
            mTitle.setText(text);
        }
    }

    public void setRightText(CharSequence text) {
        if (mRight != null) {
            mRight.setText(text);
        }
    }


    /**
     * 标题栏右侧点击事件
     */
    public interface OnTitleClickListener {
        void onRightListener(View view);
    }
}
