/*
 * Vertical LinearLayout that wraps the inflated content between a header bar and a footer bar,
 * each built in code as a spinner plus label and held at zero height until pulled. A move past
 * touch slop starts a header pull when the content cannot scroll up, or a footer pull when it
 * cannot scroll down, but only if the matching listener is set. While pulling, the bar grows to
 * half the finger travel; releasing at full bar height starts a refresh and calls the listener.
 * The caller must then call the matching Complete method, which collapses the bar and clears the
 * refreshing flag so a new pull can start.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载：竖直排列 头部 + 内容（XML 里的子 View）+ 尾部。
 * 内容在顶部时下拉触发 OnHeaderRefreshListener，在底部时上拉触发 OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;

	private final LinearLayout mHeaderView;
	public View mFooterView;
	private final TextView headerText, footerText;
	private final ProgressBar headerProgress, footerProgress;
	private final int barHeight;
	private final int touchSlop;

	private float downY;
	/**
	 * Which bar the current gesture is resizing; reset to NONE on each down and after each
	 * release.
	 */
	private int pullState = NONE;
	/**
	 * Set from the start of a refresh until a Complete call; while set, startPull refuses to begin
	 * a new pull.
	 */
	private boolean refreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 180 on a density-3 screen; it is both the open bar height and the
		// pull needed to trigger.
		barHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = buildBar();
		// Children are read by index, so buildBar must keep adding the spinner first and the label
		// second.
		headerProgress = (ProgressBar) mHeaderView.getChildAt(0);
		headerText = (TextView) mHeaderView.getChildAt(1);
		LinearLayout footer = buildBar();
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = (TextView) footer.getChildAt(1);
		mFooterView = footer;
	}

	private LinearLayout buildBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(getContext());
		int size = barHeight / 3;
		bar.addView(progress, new LayoutParams(size, size));
		TextView text = new TextView(getContext());
		text.setTextColor(Color.parseColor("#666666"));
		text.setPadding(size / 2, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容占满头尾之间的空间，尾部才能露出来
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.height == LayoutParams.MATCH_PARENT) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		// The header goes in at index 0, which is why getContent reads the content at index 1.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	/**
	 * 代码里开始一次下拉刷新
	 */
	public void refresh() {
		refreshing = true;
		showBar(mHeaderView, barHeight);
		headerText.setText("正在刷新...");
		headerProgress.setVisibility(VISIBLE);
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		showBar(mHeaderView, 0);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		showBar(mFooterView, 0);
		// Hidden again because startPull made it visible for the pull.
		mFooterView.setVisibility(GONE);
	}

	private void showBar(View bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		// Bars have no layout params until onFinishInflate adds them, so an earlier refresh only
		// changes the label and spinner.
		if (lp == null) {
			return;
		}
		lp.height = height;
		bar.setLayoutParams(lp);
	}

	/** 头尾之间的第一个子 View 是内容 */
	private View getContent() {
		// With only the header and footer present there is no content, and no pull can start.
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	/** 按滑动方向判断是否开始拉头部或尾部 */
	private boolean startPull(float dy) {
		View content = getContent();
		if (refreshing || content == null) {
			return false;
		}
		// Positive dy is a downward drag; canScrollVertically(-1) being false means the content is
		// already at its top.
		if (dy > touchSlop && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
			pullState = HEADER;
			headerProgress.setVisibility(GONE);
		} else if (dy < -touchSlop && onFooterRefreshListener != null && !content.canScrollVertically(1)) {
			pullState = FOOTER;
			footerProgress.setVisibility(GONE);
			mFooterView.setVisibility(VISIBLE);
		}
		return pullState != NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				pullState = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a pull has started every later move is intercepted, so the content stops
				// receiving the gesture.
				return pullState != NONE || startPull(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pullState == NONE && !startPull(dy)) {
					return true;
				}
				// Half the finger travel, so a 360-pixel drag gives a 180-pixel bar, which reaches
				// the trigger height on a density-3 screen.
				int h = (int) Math.abs(dy / 2);
				if (pullState == HEADER) {
					showBar(mHeaderView, h);
					headerText.setText(h >= barHeight ? "松开刷新" : "下拉刷新");
				} else {
					showBar(mFooterView, h);
					footerText.setText(h >= barHeight ? "松开加载" : "上拉加载更多");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A CANCEL never triggers a refresh, even at full height; it only collapses the
				// bar.
				boolean enough = Math.abs(dy / 2) >= barHeight && ev.getAction() == MotionEvent.ACTION_UP;
				if (pullState == HEADER) {
					if (enough) {
						refresh();
					} else {
						onHeaderRefreshComplete();
					}
				} else if (pullState == FOOTER) {
					if (enough) {
						refreshing = true;
						showBar(mFooterView, barHeight);
						footerText.setText("正在加载...");
						footerProgress.setVisibility(VISIBLE);
						// startPull enters FOOTER only when this listener was set at that time.
						onFooterRefreshListener.onFooterRefresh(this);
					} else {
						onFooterRefreshComplete();
					}
				}
				pullState = NONE;
				return true;
		}
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
