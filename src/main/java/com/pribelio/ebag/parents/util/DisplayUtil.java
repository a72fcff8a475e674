/*
 * Helpers for screen metrics and the soft keyboard: hiding the keyboard, reading screen width and
 * status bar height, and hiding the keyboard when a touch lands outside the focused input field.
 */
package com.pribelio.ebag.parents.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 屏幕与软键盘
 */
public class DisplayUtil {

	/** 关闭软键盘 */
	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token for
			// hideSoftInputFromWindow.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 状态栏高度，取不到为 0 */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system has no dimen with this name.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 点在输入框以外时关闭软键盘 */
	public static void hideInputWhenTouchOthers(Activity activity, MotionEvent ev) {
		// Only the start of a gesture is checked, so one touch closes the keyboard once.
		if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view instanceof EditText) {
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			// Raw coordinates are screen-relative, which matches the field's global visible rect.
			if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				closeKeyboard(activity);
			}
		}
	}
}
