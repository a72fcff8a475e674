/*
 * Keeps a row of tab titles in step with a ViewPager: setViewPager registers this view as the
 * pager's page listener and builds one TextView per page, each tagged with its index. Tapping a
 * tab sets the pager's page, and each page selection marks the matching tab selected and scrolls
 * it to the middle. Page events are passed on to the listener given in setOnPageChangeListener.
 * setViewPager must come before setCurrentItem or notifyDataSetChanged, which both read the pager.
 */
package com.pribelio.ebag.parents.widget.viewpage.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：标题取自 PagerAdapter.getPageTitle，点标签切页，翻页时选中标签跟随
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;

	/**
	 * The tag set when the tab was built holds its page index.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mViewPager.setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fillViewport the tab row stretches to the full width when its tabs are narrower;
		// weight 1 then shares the spare width among them.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again does nothing, so tabs are not rebuilt; notifyDataSetChanged
		// must be called after adapter changes.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager so it no longer drives these tabs.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				post(new Runnable() {
					@Override
					public void run() {
						// Posted so the tab has been laid out. Example: a 400 px view and a 100 px
						// tab at left 500 scroll to 350, centering the tab; the scroll view keeps
						// the position within range.
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		// Green text for the selected tab, gray otherwise.
		ColorStateList textColor = new ColorStateList(
				new int[][]{{android.R.attr.state_selected}, {}},
				new int[]{Color.parseColor("#0BA213"), Color.parseColor("#666666")});
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setTextSize(15);
			tab.setTextColor(textColor);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setTag(i);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Selecting the pager's current page marks its tab and scrolls to it; with no tabs there
		// is nothing to select.
		if (mTabLayout.getChildCount() > 0) {
			setCurrentItem(mViewPager.getCurrentItem());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
