/*
 * Darkens an image while it is pressed by putting a translucent black color filter on it at
 * ACTION_DOWN and clearing it at ACTION_UP or ACTION_CANCEL, then hands every event on to
 * ImageView for normal click handling.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按下时变暗的图片按钮
 */
public class TouchImageToDarkView extends ImageView {

	public TouchImageToDarkView(Context context) {
		super(context);
	}

	public TouchImageToDarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Black at alpha 80 of 255, drawn with SRC_ATOP so only the image's own opaque
				// pixels darken.
				setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				clearColorFilter();
				break;
		}
		return super.onTouchEvent(event);
	}
}
