/*
 * ImageView that draws its image normally and then strokes a 2-pixel light grey rectangle around
 * its bounds.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带灰色边框的图书封面
 */
public class ImageViewBorder extends ImageView {

	private final Paint borderPaint = new Paint();

	public ImageViewBorder(Context context) {
		this(context, null);
	}

	public ImageViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#CCCCCC"));
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by 1 pixel, half the stroke width, so the centred stroke stays inside the view;
		// for a 100x80 view the rect runs from 1,1 to 99,79.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
	}
}
