/*
 * Converts dp to pixels with the system display density, rounding to nearest: 3 dp at density 1.5
 * gives 5.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

import android.content.res.Resources;

/**
 * 屏幕密度换算，无需初始化
 */
public class PtrLocalDisplay {

	public static int dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
