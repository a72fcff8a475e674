package com.pribelio.ebag.parents.widget.viewpage.indicator;

public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	/**
	 * Valid icon indexes run from 0 to getCount() - 1.
	 */
	int getCount();
}
