/*
 * Shows one adapter view at a time as a page and turns pages on horizontal swipes. showPage
 * rebuilds the only child from the adapter, slides it in briefly and reports count and position to
 * the listener. Touch handling records the down point, intercepts only mostly horizontal moves
 * beyond touch slop, and on release turns a page when the swipe exceeds a sixth of the width.
 * setLock(true) and a missing adapter both disable touch handling.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 翻书控件：一次显示 adapter 的一页，左右滑动翻页，setLock(true) 时不翻页（画笔记时）
 */
public class PageView extends FrameLayout {

	private Adapter adapter;
	private int currentPosition;
	private View currentView;
	private boolean lock;
	private OnPageTurnListener onPageTurnListener;

	private final int touchSlop;
	private float downX, downY;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * An out-of-range startIndex or an empty adapter leaves children and position unchanged,
	 * because showPage returns early.
	 */
	public void setAdapter(Adapter adapter, int startIndex) {
		this.adapter = adapter;
		showPage(startIndex, 0);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 当前页的 View（adapter 生成，带 Holder tag）
	 */
	public View getCurrentView() {
		return currentView;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * 免费试读标记，不起作用
	 */
	public void setFree(boolean free) {
	}

	public void setOnPageTurnListener(OnPageTurnListener onPageTurnListener) {
		this.onPageTurnListener = onPageTurnListener;
	}

	/**
	 * @param direction 1 从右侧滑入（下一页），-1 从左侧滑入，0 无动画
	 */
	private void showPage(int position, int direction) {
		int count = adapter.getCount();
		// Swiping past the first or last page is ignored, and the listener is not called.
		if (position < 0 || position >= count) {
			return;
		}
		currentPosition = position;
		removeAllViews();
		currentView = adapter.getView(position, null, this);
		addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Skipped before layout, while the width is 0; direction 1 starts the page one width to
		// the right, e.g. at 720 on a 720-pixel view, and slides it to 0.
		if (direction != 0 && getWidth() > 0) {
			TranslateAnimation anim = new TranslateAnimation(direction * getWidth(), 0, 0, 0);
			anim.setDuration(250);
			currentView.startAnimation(anim);
		}
		if (onPageTurnListener != null) {
			onPageTurnListener.onTurn(count, currentPosition);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (lock || adapter == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				// Takes the gesture from the page only when horizontal travel passes the slop and
				// exceeds vertical travel, so taps and vertical drags still reach the page.
				return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lock || adapter == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_UP:
				float dx = ev.getX() - downX;
				// On a 600-pixel view the swipe must cover more than 100 pixels; leftward movement
				// (dx < 0) opens the next page.
				if (Math.abs(dx) > getWidth() / 6f) {
					if (dx < 0) {
						showPage(currentPosition + 1, 1);
					} else {
						showPage(currentPosition - 1, -1);
					}
				}
				return true;
		}
		return true;
	}

	public interface OnPageTurnListener {
		void onTurn(int count, int currentPosition);
	}
}
