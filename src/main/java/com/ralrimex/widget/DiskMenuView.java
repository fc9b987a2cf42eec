package com.ralrimex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round direction pad: a centre button inside a ring split into up, right, down and left
 * quarters, each with an arrow. A tap (press and release on the same area) reports the area to
 * the {@link ChangeStateListener}: 0 centre, 1 up, 2 right, 3 down, 4 left.
 */
public class DiskMenuView extends View {
    private static final int NONE = -1;
    private static final int CENTER = 0;
    private static final int UP = 1;
    private static final int RIGHT = 2;
    private static final int DOWN = 3;
    private static final int LEFT = 4;

    /** Centre button radius as a part of the disk radius. */
    private static final float CENTER_RATIO = 0.4f;

    private static final int DISK_COLOR = 0xFFE0E0E0;
    private static final int CENTER_COLOR = 0xFFFFFFFF;
    private static final int PRESSED_COLOR = 0xFFBDBDBD;
    private static final int LINE_COLOR = 0xFFFFFFFF;
    private static final int ARROW_COLOR = 0xFF757575;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mArrow = new Path();
    private int mPressed = NONE;
    private ChangeStateListener mListener;

    public interface ChangeStateListener {
        /**
         * @param state 0 centre, 1 up, 2 right, 3 down, 4 left
         */
        void onChangeState(int state);
    }

    public DiskMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeStateListener(ChangeStateListener listener) {
        mListener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float centerR = r * CENTER_RATIO;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(DISK_COLOR);
        canvas.drawCircle(cx, cy, r, mPaint);

        if (mPressed != NONE && mPressed != CENTER) {
            // Canvas angles run clockwise from the right: up is centred on 270 degrees.
            float start = new float[]{0, 225, 315, 45, 135}[mPressed];
            mOval.set(cx - r, cy - r, cx + r, cy + r);
            mPaint.setColor(PRESSED_COLOR);
            canvas.drawArc(mOval, start, 90, true, mPaint);
        }

        // Dividers between the quarters, along the diagonals.
        mPaint.setColor(LINE_COLOR);
        mPaint.setStrokeWidth(r * 0.02f);
        float d = (float) (r / Math.sqrt(2));
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);

        mPaint.setColor(ARROW_COLOR);
        float arrowPos = (r + centerR) / 2f;
        float arrowSize = r * 0.08f;
        drawArrow(canvas, cx, cy - arrowPos, 0, -arrowSize);
        drawArrow(canvas, cx + arrowPos, cy, arrowSize, 0);
        drawArrow(canvas, cx, cy + arrowPos, 0, arrowSize);
        drawArrow(canvas, cx - arrowPos, cy, -arrowSize, 0);

        mPaint.setColor(mPressed == CENTER ? PRESSED_COLOR : CENTER_COLOR);
        canvas.drawCircle(cx, cy, centerR, mPaint);
    }

    /**
     * Draws a triangle centred on (x, y) pointing along (dx, dy), whose length is the arrow size.
     */
    private void drawArrow(Canvas canvas, float x, float y, float dx, float dy) {
        mArrow.reset();
        mArrow.moveTo(x + dx, y + dy);
        // The base corners lie back from the tip, on both sides of the direction.
        mArrow.lineTo(x - dx + dy * 1.2f, y - dy - dx * 1.2f);
        mArrow.lineTo(x - dx - dy * 1.2f, y - dy + dx * 1.2f);
        mArrow.close();
        canvas.drawPath(mArrow, mPaint);
    }

    /**
     * The area under the point, or NONE outside the disk.
     */
    private int areaAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float r = radius();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > r) {
            return NONE;
        }
        if (distance <= r * CENTER_RATIO) {
            return CENTER;
        }
        if (Math.abs(dy) > Math.abs(dx)) {
            return dy < 0 ? UP : DOWN;
        }
        return dx > 0 ? RIGHT : LEFT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = areaAt(event.getX(), event.getY());
                if (mPressed == NONE) {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int area = areaAt(event.getX(), event.getY());
                if (area == mPressed && mListener != null) {
                    mListener.onChangeState(area);
                }
                mPressed = NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPressed = NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
