/*
 * Shows School beans as text rows, one per school name, using the shared item_simple_text layout.
 * The host replaces the data through setSlist and then refreshes the view.
 */
package com.pribelio.ebag.parents.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.School;

import java.util.ArrayList;

/**
 * 学校搜索结果：每行显示学校名称
 */
public class SchoolAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<School> slist;

	public SchoolAdapter(Context mContext, ArrayList<School> slist) {
		this.mContext = mContext;
		this.slist = slist;
	}

	/**
	 * Changes only the reference; nothing redraws until notifyDataSetChanged is called.
	 */
	public void setSlist(ArrayList<School> slist) {
		this.slist = slist;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty result rather than an error.
		return slist == null ? 0 : slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation and only get their text rebound.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(slist.get(position).name);
		return convertView;
	}
}
