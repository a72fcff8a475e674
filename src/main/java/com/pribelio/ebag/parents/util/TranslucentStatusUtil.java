/*
 * Turns the window's translucent status bar flag on or off, leaving every other window flag
 * unchanged.
 */
package com.pribelio.ebag.parents.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏(API 19+)
 */
public class TranslucentStatusUtil {

	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		if (on) {
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		// Changed attributes take effect only once they are set back on the window.
		win.setAttributes(params);
	}
}
