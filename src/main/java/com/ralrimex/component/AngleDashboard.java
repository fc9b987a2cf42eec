/*
 * Draws a square circular gauge: a ring with major and minor ticks, numeric labels bent along an
 * inner arc, an optional caption, a needle at the current value, a hub dot and an optional value
 * readout. init fixes the dp-based sizes and label strings, onMeasure derives the radius, center
 * and the two bounding rectangles that onDraw reads, and setRealTimeValue changes the value that
 * moves the needle and schedules a redraw. One Paint, Path and Rect are shared by every drawing
 * step, so each step sets the style, size, color or path it needs before use.
 */
package com.ralrimex.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralrimex.R;

// 圆形角度仪表盘的自定义View
public class AngleDashboard extends View {

    // 相关的一些值的变量
    @SuppressWarnings("FieldCanBeLocal")
    private int startAngle = -90;
    /**
     * Degrees swept clockwise from startAngle in the Canvas convention, where 0 is three o'clock;
     * -90 with 360 makes a full ring starting at twelve o'clock.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int sweepAngle = 360;
    @SuppressWarnings("FieldCanBeLocal")
    private int minValue = 0;
    /**
     * With minValue, sets the range setRealTimeValue accepts and that maps linearly onto
     * sweepAngle; it must exceed minValue because onDraw divides by their difference.
     */
    private int maxValue = 360;
    private int majorTickCount = 12;
    private int minorTickCount = 5;
    /**
     * Set in onMeasure to half the measured width and used by polarToPoint as the origin of every
     * point it returns.
     */
    public float centerX;
    public float centerY;

    // 画笔，路径，矩形
    private Paint paint;
    private Path path;
    private RectF arcBounds;
    private RectF labelBounds;
    private Rect textBounds;

    // 内边距 中间需要预留留下来的空间
    private int padding;
    // 半径 绘制的过程中通过他来摆放图形
    private int radius;
    // 画笔的宽度，同时也是主弧到边界的距离
    private int strokeWidth;
    // 主刻度线的长度
    private int innerRadius;
    // 刻度文字到环的距离
    private int labelInset;
    // 指针的拖尾长度
    private int needleTail;
    // 指针针尖到圆心长度
    private int needleLength;

    // 主刻度标注的文字
    private String[] labels;

    // 中心文字设置
    private String caption;
    // 当前值
    private int realTimeValue;
    // 是否在中间下方显示当前值
    private boolean showValue;

    /**
     * 初始化
     */
    private void init() {
        caption = "";
        realTimeValue = minValue;
        showValue = true;

        // At density 2 these truncated conversions give strokeWidth 4, innerRadius 24 and
        // labelInset 28 pixels.
        strokeWidth = this.dpToPx(2);
        innerRadius = this.dpToPx(10) + strokeWidth;
        labelInset = innerRadius + this.dpToPx(2);
        needleTail = this.dpToPx(10);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
        path = new Path();
        labelBounds = new RectF();
        textBounds = new Rect();

        // With the defaults each label is 30 times its index, 0 through 330; the step uses integer
        // division, so a range not divisible by majorTickCount rounds each step down.
        labels = new String[majorTickCount];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(minValue + (maxValue - minValue) / majorTickCount * i);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    @SuppressWarnings("WeakerAccess")
    public AngleDashboard(Context context) {
        this(context, null);
    }

    @SuppressWarnings("WeakerAccess")
    public AngleDashboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AngleDashboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * 根据最大半径、指定角度，获取坐标点
     *
     * @param radius 半径
     * @param angle  当前角度
     */
    @SuppressWarnings("WeakerAccess")
    public float[] polarToPoint(int radius, float angle) {
        float[] xy = new float[2];

        // Every branch yields centerX + radius·cos(angle), centerY + radius·sin(angle); since
        // screen y grows downward, 90 is straight below the center and 270 straight above.
        // Negative angles take the first branch and angles past 270 the last, still matching that
        // formula. Example: angle 0, radius 100 gives (centerX + 100, centerY).
        double radians = Math.toRadians(angle);

        if (angle < 90.0F) {
            float x = (float) (Math.cos(radians) * radius);
            float y = (float) (Math.sin(radians) * radius);
            xy[0] = this.centerX + x;
            xy[1] = this.centerY + y;
        } else if (angle == 90.0F) {
            xy[0] = this.centerX;
            xy[1] = this.centerY + radius;
        } else if (angle > 90.0F && angle < 180.0F) {
            radians = (180.0F - angle) * Math.PI / 180.0D;
            xy[0] = this.centerX - (float) (Math.cos(radians) * radius);
            xy[1] = this.centerY + (float) (Math.sin(radians) * radius);
        } else if (angle == 180.0F) {
            xy[0] = this.centerX - radius;
            xy[1] = this.centerY;
        } else if (angle > 180.0F && angle < 270.0F) {
            radians = (angle - 180.0F) * Math.PI / 180.0D;
            xy[0] = this.centerX - (float) (Math.cos(radians) * radius);
            xy[1] = this.centerY - (float) (Math.sin(radians) * radius);
        } else if (angle == 270.0F) {
            xy[0] = this.centerX;
            xy[1] = this.centerY - radius;
        } else {
            radians = (360.0F - angle) * Math.PI / 180.0D;
            xy[0] = this.centerX + (float) (Math.cos(radians) * radius);
            xy[1] = this.centerY - (float) (Math.sin(radians) * radius);
        }

        return xy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.padding = Math.max(Math.max(this.getPaddingLeft(), this.getPaddingTop()), Math.max(this.getPaddingRight(), this.getPaddingBottom()));

        this.setPadding(this.padding, this.padding, this.padding, this.padding);

        // 计算底部文字可能占用的高度
        int textBottomSpace;

        int w = this.resolveSize(this.dpToPx(250), widthMeasureSpec);

        // Radius of the ring's centerline: half the width left after padding and a stroke width on
        // each side. Example: width 500, no padding, stroke 4 gives (500 - 8) / 2 = 246.
        this.radius = (w - this.padding * 2 - this.strokeWidth * 2) / 2;

        // 实际的盘阔留有空间
        paint.setTextSize(spToPx(16));
        if (this.showValue) {
            paint.getTextBounds("0", 0, "0".length(), textBounds);
        } else {
            paint.getTextBounds("0", 0, 0, textBounds);
        }

        // 半径 + 边框高 + 指针尾部拖用 + 底部文字空间
        // 借用 textBounds 来计算 textBottomSpace
        textBottomSpace = this.radius + this.strokeWidth * 2 + this.needleTail + textBounds.height() * 3;

        // 判断底部文字应该占用的高度
        float[] startPoint = this.polarToPoint(radius, startAngle);
        float[] endPoint = this.polarToPoint(radius, startAngle + sweepAngle);

        // 起止点下方所需的高度
        float bottomSpace = Math.max(startPoint[1] + this.radius + this.strokeWidth * 2, endPoint[1] + this.radius + this.strokeWidth * 2);

        textBottomSpace = Math.max(textBottomSpace, (int) bottomSpace);

        this.setMeasuredDimension(w, w);

        // 设置中心参数
        this.centerX = this.centerY = this.getMeasuredWidth() / 2.0F;

        // 设置主弧矩形盘阔
        arcBounds.set(
                this.getPaddingLeft() + this.strokeWidth,
                this.getPaddingTop() + this.strokeWidth,
                this.getMeasuredWidth() - this.getPaddingRight() - this.strokeWidth,
                this.getMeasuredWidth() - this.getPaddingBottom() - this.strokeWidth
        );

        // 计算出刻度文字的盘阔矩形
        paint.setTextSize(spToPx(10));
        paint.getTextBounds("0", 0, "0".length(), textBounds);
        // The label arc is inset by labelInset plus one digit height; with the example numbers and
        // a 14 px digit its radius is 250 - 28 - 14 = 208, inside the major tick ends at 222.
        labelBounds.set(
                this.getPaddingLeft() + this.labelInset + textBounds.height(),
                this.getPaddingTop() + this.labelInset + textBounds.height(),
                this.getMeasuredWidth() - this.getPaddingRight() - this.labelInset - textBounds.height(),
                this.getMeasuredWidth() - this.getPaddingBottom() - this.labelInset - textBounds.height()
        );

        // 获取指针实际最长距离
        this.needleLength = this.radius - (this.labelInset + textBounds.height() + this.dpToPx(5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制主弧区域
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorView));
        canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, false, paint);

        // Shifting by 180 negates cosine and sine, so (sx, sy) lies on the ring at startAngle and
        // (ex, ey) innerRadius nearer the center; for -90 in the example these are 4 px and 28 px
        // below the top edge.
        double startCos = Math.cos(Math.toRadians(startAngle - 180));
        double startSin = Math.sin(Math.toRadians(startAngle - 180));
        float sx = (float) (this.padding + this.strokeWidth + this.radius * (1 - startCos));
        float sy = (float) (this.padding + this.strokeWidth + this.radius * (1 - startSin));
        float ex = (float) (this.padding + this.strokeWidth + this.radius - (this.radius - this.innerRadius) * startCos);
        float ey = (float) (this.padding + this.strokeWidth + this.radius - (this.radius - this.innerRadius) * startSin);
        canvas.save();
        canvas.drawLine(sx, sy, ex, ey, paint);
        // One segment at the start plus one after each of majorTickCount rotations, so the last
        // lands on startAngle + sweepAngle, which on a full ring is the start again.
        float majorStepAngle = 1.0F * sweepAngle / majorTickCount;
        for (int i = 0; i < majorTickCount; i++) {
            canvas.rotate(majorStepAngle, this.centerX, this.centerY);
            canvas.drawLine(sx, sy, ex, ey, paint);
        }
        canvas.restore();

        // 绘制次刻度
        canvas.save();
        paint.setStrokeWidth(1.0F);
        float minorEx = (float) (this.padding + this.strokeWidth + this.radius - (this.radius - this.innerRadius / 2.0F) * startCos);
        float minorEy = (float) (this.padding + this.strokeWidth + this.radius - (this.radius - this.innerRadius / 2.0F) * startSin);
        canvas.drawLine(sx, sy, minorEx, minorEy, paint);
        float minorStepAngle = 1.0F * sweepAngle / (majorTickCount * minorTickCount);
        // Rotation accumulates by 6 degrees per pass with the defaults; multiples of
        // minorTickCount fall on major ticks and are skipped, and the unrotated segment drawn
        // above sits under the first major tick.
        for (int j = 1; j < (majorTickCount * minorTickCount); ++j) {
            canvas.rotate(minorStepAngle, centerX, centerY);
            if (j % minorTickCount != 0) {
                canvas.drawLine(sx, sy, minorEx, minorEy, paint);
            }
        }
        canvas.restore();

        // 绘制主刻度的文字
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorText));
        paint.setTextSize(spToPx(12));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);

        float stepAngle;
        for (int k = 0; k < labels.length; k++) {
            paint.getTextBounds(labels[k], 0, labels[k].length(), textBounds);
            // Half the label's width as degrees of arc at the label radius, so starting the path
            // that far before the tick centers the text on it. Example: 20 px wide at radius 200
            // gives 1800 / (π·200) ≈ 2.9 degrees.
            stepAngle = (float) (180 * textBounds.width() / 2 / (Math.PI * (radius - labelInset - textBounds.height())));
            path.reset();
            // The nearly full sweep keeps the path long enough for any label, and because the path
            // runs clockwise the vertical offset of 20 moves the text toward the center.
            path.addArc(labelBounds, startAngle + (sweepAngle / majorTickCount) * k - stepAngle, this.sweepAngle - 1);
            canvas.drawTextOnPath(labels[k], path, 0.0F, 20.0F, paint);
        }

        // 绘制中心文字
        if (!TextUtils.isEmpty(this.caption)) {
            paint.setTextSize(spToPx(14));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(this.caption, 0, this.caption.length(), textBounds);
            canvas.drawText(this.caption, this.centerX, this.centerY / 2.0F + textBounds.height(), paint);
        }

        // 绘制指针
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorExpend));

        // 指针旋转角度
        float needleRotation = startAngle + sweepAngle * (realTimeValue - minValue) / (maxValue - minValue);

        // 指针头最宽度
        int headWidth = this.dpToPx(5);
        // A filled quadrilateral: two side points headWidth from the center at right angles to the
        // needle, the tip at needleLength and the tail needleTail opposite; the fill style comes
        // from the label step.
        path.reset();
        float[] curPoint = polarToPoint(headWidth, needleRotation - 90);
        path.moveTo(curPoint[0], curPoint[1]);
        curPoint = polarToPoint(this.needleLength, needleRotation);
        path.lineTo(curPoint[0], curPoint[1]);
        curPoint = polarToPoint(headWidth, needleRotation + 90);
        path.lineTo(curPoint[0], curPoint[1]);
        curPoint = polarToPoint(this.needleTail, needleRotation - 180);
        path.lineTo(curPoint[0], curPoint[1]);
        path.close();

        canvas.drawPath(path, paint);

        // 绘制中心圆点
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorExpend));
        canvas.drawCircle(this.centerX, this.centerY, this.dpToPx(10), paint);

        // 可选，在下方显示当前值
        if (this.showValue) {
            paint.setTextSize(spToPx(16));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ContextCompat.getColor(this.getContext(), R.color.colorExpend));
            String valueText = String.valueOf(realTimeValue);
            paint.getTextBounds(valueText, 0, valueText.length(), textBounds);
            // The baseline sits the tail length plus four text heights below the center, so the
            // text clears the needle's tail point.
            canvas.drawText(valueText, this.centerX, centerY + this.needleTail + textBounds.height() * 4, paint);
        }
    }

    @SuppressWarnings("unused")
    public int getRealTimeValue() {
        return realTimeValue;
    }

    @SuppressWarnings("unused")
    public void setRealTimeValue(int realTimeValue) {
        // Values equal to the current one or outside minValue..maxValue are ignored silently;
        // postInvalidate can be called from any thread and schedules onDraw on the UI thread.
        if (this.realTimeValue != realTimeValue && realTimeValue >= this.minValue && realTimeValue <= this.maxValue) {
            this.realTimeValue = realTimeValue;
            this.postInvalidate();
        }
    }
}
