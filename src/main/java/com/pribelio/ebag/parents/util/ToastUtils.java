/*
 * Shows a Toast with the given text for a short or long time, or for any duration the caller
 * passes.
 */
package com.pribelio.ebag.parents.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast
 */
public class ToastUtils {

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	public static void show(Context context, String msg, int duration) {
		// Must run on a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg, duration).show();
	}
}
