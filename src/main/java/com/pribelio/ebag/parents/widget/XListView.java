/*
 * ListView with a pull-down refresh header and a load-more footer, both added in the constructor.
 * The header is a list header whose height starts at 0 and grows as the user drags down at the
 * top; onTouchEvent drives it and decides on release whether to call onRefresh. The footer text
 * calls onLoadMore when tapped or when an upward drag ends with the last row shown. mRefreshing
 * and mLoading keep each callback from firing again until stopRefresh or stopLoadMore.
 */
package com.pribelio.ebag.parents.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和“查看更多”尾部的 ListView。
 * 在顶部下拉松开回调 onRefresh，滑到底部上拉或点尾部回调 onLoadMore。
 */
public class XListView extends ListView {

	private final LinearLayout mHeaderView;
	private final View mHeaderContent;
	private final TextView mHeaderHint, mHeaderTime;
	private final TextView mFooterText;
	/**
	 * Fixed height of the header content, 60 dp; pulling past it arms a refresh, and the header
	 * rests at it while refreshing.
	 */
	private final int mHeaderContentHeight;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true, mEnablePullLoad;
	private boolean mRefreshing, mLoading;
	private float mLastY, mDownY;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContentHeight = (int) (60 * getResources().getDisplayMetrics().density);

		// 头部：外层高度随下拉变化，内容贴底显示
		mHeaderView = new LinearLayout(context);
		// Bottom gravity makes the content appear from its lower edge as the outer height grows.
		mHeaderView.setGravity(Gravity.BOTTOM);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		mHeaderHint = newText(context, "下拉刷新");
		mHeaderTime = newText(context, "");
		content.addView(mHeaderHint);
		content.addView(mHeaderTime);
		mHeaderView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		mHeaderContent = content;
		// Starts collapsed, so the header takes no space until pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		// 尾部：外层常在，不可加载时内容隐藏
		LinearLayout footer = new LinearLayout(context);
		mFooterText = newText(context, "查看更多");
		mFooterText.setPadding(0, mHeaderContentHeight / 4, 0, mHeaderContentHeight / 4);
		mFooterText.setVisibility(GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Added as unselectable, so the list gives the footer row no selection; taps come from the
		// text's own listener.
		addFooterView(footer, null, false);
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#999999"));
		tv.setText(text);
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the layout; only the flag stops the header from
		// growing.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? VISIBLE : GONE);
		// Disabling also clears a pending load, so enabling it later allows a new one.
		if (!enable) {
			mLoading = false;
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		// Collapses the header at once, without animation.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterText.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates, so the header growing under the finger does not shift
				// the measured movement.
				mLastY = mDownY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int height = mHeaderView.getLayoutParams().height;
				// The header follows the drag only while the first row is showing and it is either
				// already open or the finger moves down; dy / 1.8 adds resistance, 90 px of finger
				// giving 50 px of header.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
					setHeaderHeight(height + (int) (dy / 1.8f));
					if (!mRefreshing) {
						// The hint uses the height before this move: past 60 dp it asks the user
						// to release.
						mHeaderHint.setText(height > mHeaderContentHeight ? "松开刷新" : "下拉刷新");
					}
					// Keeps the list at its top while the header grows; returning true stops the
					// list's own scroll.
					setSelection(0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				int h = mHeaderView.getLayoutParams().height;
				if (h > 0) {
					// Only a real lift past the content height starts a refresh; a cancel just
					// closes the header.
					if (!mRefreshing && h > mHeaderContentHeight && ev.getAction() == MotionEvent.ACTION_UP) {
						mRefreshing = true;
						mHeaderHint.setText("正在刷新...");
						if (mListener != null) {
							mListener.onRefresh();
						}
					}
					// While refreshing, the header rests at the content height; otherwise it
					// closes.
					setHeaderHeight(mRefreshing ? mHeaderContentHeight : 0);
				} else if (mDownY - ev.getRawY() > 0 && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
