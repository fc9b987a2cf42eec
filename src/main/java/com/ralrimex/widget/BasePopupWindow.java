/*
 * Wraps a given view in a focusable popup with a transparent background. The popup closes on
 * outside touches or on a release above the view's top offset, and uses an animation style when
 * one is given.
 */
package com.ralrimex.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
    private View mView;

    public BasePopupWindow(View contentView) {
        this(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public BasePopupWindow(View contentView, int width, int height, int anim) {
        mView = contentView;
        //点击外部区域可以关闭窗体
        this.setOutsideTouchable(true);
        //点击布局上方区域时关闭窗体
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // getTop is the view's offset inside its parent, while e.getY is measured from the
                // view itself, so only a release whose y is smaller than that offset dismisses the
                // popup; returning true consumes every touch on the view.
                int height = mView.getTop();
                int y = (int) e.getY(); //点击了pop_layout之外的区域
                if (e.getAction() == MotionEvent.ACTION_UP && y < height) {
                    dismiss();
                }
                return true;
            }
        });
        //添加布局
        this.setContentView(mView);
        this.setHeight(height);
        this.setWidth(width);
        //设置焦点
        this.setFocusable(true);
        //设置透明背景
        this.setBackgroundDrawable(new ColorDrawable());
        if (anim > 0) {
            //设置动画
            this.setAnimationStyle(anim);
        }
    }

}
