package com.ralrimex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings. The selected one is drawn large in the middle, its neighbours above
 * and below get smaller and fainter. Dragging moves the selection one row per row height; on
 * release the wheel settles on the nearest row and, if the selection changed, the listener gets
 * the selected text.
 */
public class PickerView extends View {
    /** Rows visible at once: the selected one and two on each side. */
    private static final int VISIBLE_ROWS = 5;
    private static final int TEXT_COLOR = 0xFF333333;

    private final List<String> mData = new ArrayList<>();
    private int mSelected;
    /** Drag offset of the wheel in pixels; positive moves the rows down. */
    private float mOffset;
    private float mLastY;
    private int mSelectedAtDown;
    private ValueAnimator mSettleAnimator;
    private onSelectListener mSelectListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(TEXT_COLOR);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Selects the row at the index; an index outside the data is ignored.
     */
    public void setSelected(int selected) {
        if (selected < 0 || selected >= mData.size()) {
            return;
        }
        mSelected = selected;
        mOffset = 0;
        invalidate();
    }

    private float rowHeight() {
        return (float) getHeight() / VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float rowHeight = rowHeight();
        float maxTextSize = rowHeight * 0.6f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = Math.max(0, mSelected - half); i <= Math.min(mData.size() - 1, mSelected + half); i++) {
            float y = centerY + (i - mSelected) * rowHeight + mOffset;
            // 0 in the middle, 1 at the top or bottom edge.
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            mPaint.setTextSize(maxTextSize * (1f - 0.5f * distance));
            mPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = y - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mData.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettleAnimator != null) {
                    mSettleAnimator.cancel();
                }
                mLastY = event.getY();
                mSelectedAtDown = mSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                moveSelection();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                if (mSelected != mSelectedAtDown && mSelectListener != null) {
                    mSelectListener.onSelect(mData.get(mSelected));
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turns whole rows of drag offset into selection steps; the wheel stops at the first and
     * last rows.
     */
    private void moveSelection() {
        float rowHeight = rowHeight();
        if (rowHeight <= 0) {
            return;
        }
        // Dragging down brings earlier rows to the middle.
        while (mOffset > rowHeight / 2 && mSelected > 0) {
            mSelected--;
            mOffset -= rowHeight;
        }
        while (mOffset < -rowHeight / 2 && mSelected < mData.size() - 1) {
            mSelected++;
            mOffset += rowHeight;
        }
        if (mSelected == 0 && mOffset > 0) {
            mOffset = 0;
        }
        if (mSelected == mData.size() - 1 && mOffset < 0) {
            mOffset = 0;
        }
    }

    /**
     * Slides the leftover offset back to 0 so the selected row sits in the middle.
     */
    private void settle() {
        mSettleAnimator = ValueAnimator.ofFloat(mOffset, 0f);
        mSettleAnimator.setDuration(150);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettleAnimator.start();
    }
}
