/*
 * Adds a View of status bar height to the top of the Activity's decor view, hidden at first.
 * Callers show it and set its background so that it colours the area behind a translucent status
 * bar.
 */
package com.pribelio.ebag.parents.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏：在透明状态栏下面放一个着色的 View
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		// Hidden until setStatusBarTintEnabled(true), so creating the manager alone changes
		// nothing visible.
		mStatusBarTintView.setVisibility(View.GONE);
		// Each new manager adds another such view to the decor view.
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}
}
