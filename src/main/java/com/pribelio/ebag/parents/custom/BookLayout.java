/*
 * LinearLayout whose children come from an Adapter. setAdapter clears existing children, builds
 * each view with getView and no recycled view, and attaches a click handler that reports that
 * child's index to the listener.
 */
package com.pribelio.ebag.parents.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 热门图书横排：子 View 由 adapter 的 getView 生成
 */
public class BookLayout extends LinearLayout {

	private OnMyItemClickListener listener;

	public BookLayout(Context context) {
		super(context);
	}

	public BookLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each anonymous click handler captures its own index.
			final int index = i;
			View child = adapter.getView(i, null, this);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time, so the listener may be set before or after setAdapter.
					if (listener != null) {
						listener.onItemClick(index);
					}
				}
			});
			addView(child);
		}
	}

	public void setOnMyItemClickListener(OnMyItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnMyItemClickListener {
		void onItemClick(int index);
	}
}
