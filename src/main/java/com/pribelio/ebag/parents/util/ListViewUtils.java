/*
 * Sets a ListView's height to the sum of its rows, so that it can sit inside a ScrollView without
 * scrolling on its own.
 */
package com.pribelio.ebag.parents.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 高度
 */
public class ListViewUtils {

	/** 按所有子项的高度设置 ListView 高度(放在 ScrollView 里时用) */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows. Three 50 px rows with 2 px dividers give 150 + 2*2 =
		// 154; an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
