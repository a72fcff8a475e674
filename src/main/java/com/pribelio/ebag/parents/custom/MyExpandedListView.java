/*
 * ExpandableListView that measures itself at full content height by replacing the incoming height
 * spec.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 按内容撑满高度的 ExpandableListView（嵌在列表行里）
 */
public class MyExpandedListView extends ExpandableListView {

	public MyExpandedListView(Context context) {
		super(context);
	}

	public MyExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFlag(int flag) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 is a huge limit that still fits the spec's size
		// bits, so every row is measured and none scroll.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
