/*
 * Shows every adapter item side by side in one row and scrolls them with the view's own scrollX
 * rather than by moving children. An adapter change only sets mDataChanged; the next onMeasure
 * rebuilds all children from the adapter, onLayout places them left to right and computes
 * mMaxScrollX, and every scroll goes through scrollToX so scrollX stays within 0..mMaxScrollX.
 * Touch events reach the children first and then a GestureDetector, which drags, flings through
 * the OverScroller and turns taps into item clicks.
 */
package com.pribelio.ebag.parents.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表：adapter 的全部条目从左到右排开，可横向拖动、甩动，点击条目回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mMaxScrollX;
	private final OverScroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * Any adapter change, including invalidation, only marks the children stale and asks for a new
	 * layout pass, which rebuilds them in onMeasure.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling when a finger lands; returning true lets the detector
				// report the scroll, fling or tap that follows.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps the parent from taking over the drag; distanceX is positive when the
				// finger moves left, which scrolls toward later items.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollToX(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// velocityX follows the finger, so it is negated: a leftward fling scrolls right.
				// The fling is bounded to 0..mMaxScrollX, and computeScroll applies each frame.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Child hit rects are in unscrolled coordinates, so the scroll offset is added to
				// the tap. Child index i equals the adapter position because one child is added
				// per item, in order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains(x, (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Returns to the first item, since the old offset may not fit the new data.
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDataChanged) {
			mDataChanged = false;
			// Every item view is built anew with no convertView, so no views are recycled.
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		int vPadding = getPaddingTop() + getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A fixed width is used as given; otherwise the child takes its natural width,
			// unbounded by this view.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vPadding, lp.height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Unless the height is exact, the row is as tall as its tallest child plus vertical
		// padding, capped by an AT_MOST limit.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = maxHeight + vPadding;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: three children 150 px wide, no padding, view 400 px wide: x ends at 450 and
		// mMaxScrollX is 50; content narrower than the view gives 0.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		// Re-clamps the current offset, which may exceed a smaller new maximum.
		scrollToX(getScrollX());
	}

	private void scrollToX(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		// Drives a fling: each frame moves to the scroller's position and asks for another frame
		// until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first; the gesture detector always sees it too, and the event
		// counts as handled if either used it.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}
}
