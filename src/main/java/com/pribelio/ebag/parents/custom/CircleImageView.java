/*
 * Circular image view with no behaviour of its own; it only passes constructors to
 * RoundImageViewByXfermode.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CircleImageView extends RoundImageViewByXfermode {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
