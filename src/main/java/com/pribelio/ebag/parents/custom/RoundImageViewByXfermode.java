/*
 * ImageView that draws its image into an offscreen layer and masks it to a centred circle.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：先画图，再用 DST_IN 的圆裁掉四角
 */
public class RoundImageViewByXfermode extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context) {
		super(context);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The separate layer makes DST_IN act only on this view's own pixels, not on what is
		// already drawn beneath it.
		int layer = canvas.saveLayer(0, 0, w, h, null);
		super.onDraw(canvas);
		// DST_IN keeps image pixels only inside the circle, whose diameter is the shorter side,
		// e.g. 50 for a 100x50 view, centred at 50,25.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, maskPaint);
		canvas.restoreToCount(layer);
	}
}
