/*
 * Adapts a list of Circle beans to single-text rows for a ListView or similar AdapterView. The
 * caller supplies the list in the constructor or through setCircleList, and the framework then
 * calls getCount and getView. The adapter holds the caller's list object rather than a copy.
 */
package com.pribelio.ebag.parents.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Circle;

import java.util.ArrayList;

/**
 * 圈子列表，每行显示圈子名称
 */
public class CircleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Circle> circleList;

	public CircleAdapter(Context mContext, ArrayList<Circle> circleList) {
		this.mContext = mContext;
		this.circleList = circleList;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards for the view
	 * to redraw.
	 */
	public void setCircleList(ArrayList<Circle> circleList) {
		this.circleList = circleList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the framework never asks for a row view before a
		// list is set.
		return circleList == null ? 0 : circleList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the inflated layout, so only the text is rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(circleList.get(position).name);
		return convertView;
	}
}
