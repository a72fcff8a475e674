/*
 * Progress bar that paints a full-width grey rounded track and, over it, a green rounded bar whose
 * width is the current count divided by the max.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 众筹进度条：灰色圆角底条 + 绿色已完成部分
 */
public class SpringProgressView extends View {

	private float maxCount = 100;
	private float currentCount;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		// Clamped to the max in effect at call time, e.g. 150 with max 100 stores 100.
		this.currentCount = Math.min(currentCount, maxCount);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		paint.setColor(Color.parseColor("#E5E5E5"));
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, r, r, paint);
		// Skips the bar when max is 0, which would divide by zero, and when nothing is done.
		if (maxCount > 0 && currentCount > 0) {
			paint.setColor(Color.parseColor("#0BA213"));
			// Width 300, current 25, max 100 gives a 75-pixel bar; the rect keeps the track's top
			// and bottom.
			rect.right = getWidth() * currentCount / maxCount;
			canvas.drawRoundRect(rect, r, r, paint);
		}
	}
}
