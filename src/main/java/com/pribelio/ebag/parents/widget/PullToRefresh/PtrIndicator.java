/*
 * Pull offset and header height set by PtrFrameLayout, read by the UI handlers.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

/**
 * 下拉位置：当前下拉距离与头部高度
 */
public class PtrIndicator {

	private int mCurrentPos;
	private int mHeaderHeight;

	void setCurrentPos(int currentPos) {
		mCurrentPos = currentPos;
	}

	void setHeaderHeight(int headerHeight) {
		mHeaderHeight = headerHeight;
	}

	public int getHeaderHeight() {
		return mHeaderHeight;
	}

	/** 下拉距离 / 头部高度 */
	public float getCurrentPercent() {
		// 30 px over a 60 px header gives 0.5; an unmeasured header, height 0, gives 0.
		return mHeaderHeight == 0 ? 0 : mCurrentPos * 1f / mHeaderHeight;
	}
}
