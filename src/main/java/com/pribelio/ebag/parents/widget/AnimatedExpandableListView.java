/*
 * ExpandableListView whose WithAnimation methods expand and collapse groups immediately through
 * the base methods. Its nested adapter base routes child views and child counts to the getReal
 * methods that subclasses implement.
 */
package com.pribelio.ebag.parents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 可展开/收起分组的 ExpandableListView（此处展开、收起不带动画）
 */
public class AnimatedExpandableListView extends ExpandableListView {

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		// Returns expandGroup's result, which is false when the group was already expanded.
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		return collapseGroup(groupPos);
	}

	/**
	 * 子类实现 getRealChildView / getRealChildrenCount
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPos);

		/**
		 * Final, so subclasses cannot bypass getRealChildView; any shared behaviour belongs here.
		 */
		@Override
		public final View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent) {
			return getRealChildView(groupPos, childPos, isLastChild, convertView, parent);
		}

		/**
		 * Counts are routed the same way; getRealChildrenCount must agree with the children that
		 * getRealChildView can build.
		 */
		@Override
		public final int getChildrenCount(int groupPos) {
			return getRealChildrenCount(groupPos);
		}
	}
}
