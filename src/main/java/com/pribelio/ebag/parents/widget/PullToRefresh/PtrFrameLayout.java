/*
 * Pull-to-refresh container that shifts the header, and unless pinned the content, down by mOffset
 * pixels while the user drags. mStatus moves from INIT to PREPARE when the offset first leaves 0,
 * to LOADING when released at or past the header height, to COMPLETE when refreshComplete runs,
 * and back to INIT once the offset returns to 0 outside LOADING. Drags are taken in
 * dispatchTouchEvent, releases and completion animate the offset with a ValueAnimator, and every
 * offset change goes through moveTo, which notifies each PtrUIHandler.
 */
package com.pribelio.ebag.parents.widget.PullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 下拉刷新容器：XML 里的子 View 是内容，头部由 setHeaderView 加入。
 * 内容可下拉（PtrHandler.checkCanDoRefresh）时下拉，超过头部高度松手即开始刷新（onRefreshBegin），
 * refreshComplete 后收起头部。
 */
public class PtrFrameLayout extends ViewGroup {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	private byte mStatus = PTR_STATUS_INIT;
	private View mHeaderView;
	private View mContent;
	private PtrHandler mPtrHandler;
	private final ArrayList<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
	private final PtrIndicator mIndicator = new PtrIndicator();

	private int mLoadingMinTime = 500;
	private int mDurationToCloseHeader = 1000;
	private boolean mPinContent;
	/**
	 * Set when loading begins; refreshComplete measures the minimum display time from it.
	 */
	private long mLoadingStartTime;

	/**
	 * Pixels the header has been pulled down; 0 means the header sits fully above the content.
	 */
	private int mOffset;
	private float mDownY, mLastY;
	private boolean mUnderTouch, mDragging;
	private final int mTouchSlop;
	private ValueAnimator mAnimator;

	/**
	 * Ends a refresh: notifies the UI handlers and slides the header back up over
	 * mDurationToCloseHeader ms, after which moveTo returns the state to INIT.
	 */
	private final Runnable mCompleteTask = new Runnable() {
		@Override
		public void run() {
			mStatus = PTR_STATUS_COMPLETE;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIRefreshComplete(PtrFrameLayout.this);
			}
			animateTo(0, mDurationToCloseHeader);
		}
	};

	public PtrFrameLayout(Context context) {
		this(context, null);
	}

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// The first inflated child is the content; this runs before setHeaderView adds the
			// header, so the header is never taken for it.
			mContent = getChildAt(0);
		}
	}

	public void setHeaderView(View header) {
		if (mHeaderView != null) {
			removeView(mHeaderView);
		}
		mHeaderView = header;
		// 头部加在最后，画在内容之上
		addView(header);
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		mUIHandlers.add(handler);
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		mPtrHandler = ptrHandler;
	}

	public void setLoadingMinTime(int ms) {
		mLoadingMinTime = ms;
	}

	public void setDurationToCloseHeader(int ms) {
		mDurationToCloseHeader = ms;
	}

	/** true：下拉时内容不动，只有头部滑下 */
	public void setPinContent(boolean pinContent) {
		mPinContent = pinContent;
	}

	/** 刷新结束，至少显示 loadingMinTime 后收起头部 */
	public void refreshComplete() {
		if (mStatus != PTR_STATUS_LOADING) {
			return;
		}
		// Example: with a 500 ms minimum and 200 ms spent loading, the header closes after another
		// 300 ms; a longer load closes at once. Calls outside LOADING are ignored.
		long wait = mLoadingMinTime - (System.currentTimeMillis() - mLoadingStartTime);
		if (wait > 0) {
			postDelayed(mCompleteTask, wait);
		} else {
			mCompleteTask.run();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Casts each child's params to MarginLayoutParams, which checkLayoutParams ensures.
			measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
		}
		if (mHeaderView != null) {
			// The measured header height is the distance that must be pulled to trigger a refresh.
			mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft(), top = getPaddingTop();
		if (mHeaderView != null) {
			LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
			// The header's bottom sits at the offset, so at offset 0 it lies entirely above the
			// top edge; applying mOffset here keeps a pulled state across relayouts.
			int hTop = top + lp.topMargin + mOffset - mHeaderView.getMeasuredHeight();
			mHeaderView.layout(left + lp.leftMargin, hTop, left + lp.leftMargin + mHeaderView.getMeasuredWidth(),
					hTop + mHeaderView.getMeasuredHeight());
		}
		if (mContent != null) {
			LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
			int cTop = top + lp.topMargin + (mPinContent ? 0 : mOffset);
			mContent.layout(left + lp.leftMargin, cTop, left + lp.leftMargin + mContent.getMeasuredWidth(),
					cTop + mContent.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// Without both views there is nothing to pull, so events pass straight through.
		if (mContent == null || mHeaderView == null) {
			return super.dispatchTouchEvent(e);
		}
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = e.getY();
				mUnderTouch = true;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = e.getY() - mLastY;
				mLastY = e.getY();
				if (!mDragging) {
					// A drag starts on a downward pull beyond the touch slop from the press point,
					// in INIT state and only if the handler allows it, or at once while the header
					// is still shown in PREPARE, so a header moving back can be caught again.
					// During LOADING, touches go to the content.
					boolean pullDown = e.getY() - mDownY > mTouchSlop;
					boolean canPull = mStatus == PTR_STATUS_INIT && pullDown && mPtrHandler != null
							&& mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
					if (!canPull && !(mStatus == PTR_STATUS_PREPARE && mOffset > 0)) {
						break;
					}
					mDragging = true;
					// Stops a running release animation so the finger takes over the offset.
					if (mAnimator != null) {
						mAnimator.cancel();
					}
					// 内容不再收到这次触摸
					MotionEvent cancel = MotionEvent.obtain(e);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// Drag resistance: a 170 px finger move changes the offset by 100 px; moving up
				// reduces it, stopping at 0. Returning true keeps the move from the content.
				moveTo(mOffset + (int) (dy / 1.7f));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mUnderTouch = false;
				// A release that ended a drag is consumed; otherwise the content gets it as usual.
				if (mDragging) {
					mDragging = false;
					onRelease();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(e);
	}

	private void onRelease() {
		// Releasing at or past the header height starts loading and holds the header fully open;
		// anything short of that slides back to 0 in 200 ms.
		if (mStatus == PTR_STATUS_PREPARE && mOffset >= mIndicator.getHeaderHeight()) {
			mStatus = PTR_STATUS_LOADING;
			mLoadingStartTime = System.currentTimeMillis();
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIRefreshBegin(this);
			}
			animateTo(mIndicator.getHeaderHeight(), 200);
			if (mPtrHandler != null) {
				// Called after the UI handlers, so the header already shows loading when the
				// caller's refresh begins.
				mPtrHandler.onRefreshBegin(this);
			}
		} else {
			animateTo(0, 200);
		}
	}

	private void animateTo(int target, int duration) {
		// Only one animation runs at a time; a new target replaces the old one, starting from the
		// current offset.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void moveTo(int pos) {
		// Negative positions are clamped to 0, and an unchanged position does nothing, so handlers
		// never see a repeated position.
		pos = Math.max(0, pos);
		if (pos == mOffset) {
			return;
		}
		// The first step away from 0 in INIT enters PREPARE before the handlers hear of the
		// position.
		if (mOffset == 0 && mStatus == PTR_STATUS_INIT) {
			mStatus = PTR_STATUS_PREPARE;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIRefreshPrepare(this);
			}
		}
		int delta = pos - mOffset;
		mOffset = pos;
		mIndicator.setCurrentPos(pos);
		// Shifts the views by the change instead of laying them out again; onLayout applies the
		// same offset later.
		mHeaderView.offsetTopAndBottom(delta);
		if (!mPinContent) {
			mContent.offsetTopAndBottom(delta);
		}
		invalidate();
		for (PtrUIHandler h : mUIHandlers) {
			h.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
		}
		// Reaching 0 returns to INIT and resets the handlers, except during LOADING.
		if (pos == 0 && mStatus != PTR_STATUS_LOADING) {
			mStatus = PTR_STATUS_INIT;
			for (PtrUIHandler h : mUIHandlers) {
				h.onUIReset(this);
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's margin params are accepted; other params are converted through
		// generateLayoutParams when a child is added.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// A child added without params fills the frame.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
