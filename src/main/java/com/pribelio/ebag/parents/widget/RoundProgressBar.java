/*
 * Draws a circular progress ring sized to the view's shorter side: a gray full ring under a green
 * arc, with the value printed in the center; setProgress stores the value and redraws.
 */
package com.pribelio.ebag.parents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环 + 绿色进度弧，中间显示数值（满值 100）
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Example: a 120 px side gives a 10 px ring and radius 55, so the outer edge of the stroke
		// reaches exactly 60 px from the center.
		float ring = size / 12;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - ring) / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ring);
		paint.setColor(Color.parseColor("#E5E5E5"));
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(Color.parseColor("#0BA213"));
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// The arc starts at the top and is capped at a full turn: 25 gives 90 degrees. The printed
		// number is not capped.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		// Moving the baseline by half of ascent plus descent centers the text vertically.
		canvas.drawText(String.valueOf(progress), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
