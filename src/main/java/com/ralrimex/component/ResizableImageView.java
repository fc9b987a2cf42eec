/*
 * Takes the offered width and sets its height from the drawable's aspect ratio, falling back to
 * normal measuring when there is no drawable.
 */
package com.ralrimex.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Description: 代表一个根据宽度值，计算高度合适的图片视图
 */
public class ResizableImageView extends AppCompatImageView {

	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null) {
			// ceil不能少，可以将计算值向上取一个整数。以免单位时像素按照割舍余数造成0.5像素空隙
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Example: width 1080 with a 400×300 drawable gives 810; the height spec is not
			// consulted.
			int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
