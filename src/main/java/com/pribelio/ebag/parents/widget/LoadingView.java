/*
 * Spins an indeterminate progress circle; both constructors switch the bar into indeterminate
 * mode, so it turns whenever it is shown.
 */
package com.pribelio.ebag.parents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的旋转圈（显示即转动）
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
		setIndeterminate(true);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
