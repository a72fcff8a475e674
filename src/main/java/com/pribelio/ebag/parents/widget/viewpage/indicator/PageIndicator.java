/*
 * A ViewPager page-change listener that binds to a pager, optionally at a start page, and can
 * forward page events to another listener.
 */
package com.pribelio.ebag.parents.widget.viewpage.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	void notifyDataSetChanged();
}
