/*
 * Allows pull-to-refresh only when the content is already at its top; subclasses supply the rest
 * of PtrHandler.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

import android.view.View;

/**
 * 默认：内容已滚到顶部时才可下拉刷新
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		// canScrollVertically(-1) stays true while the content can still scroll toward its top.
		return !content.canScrollVertically(-1);
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
