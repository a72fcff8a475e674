/*
 * Shows each selected filter condition string in its own grid cell. The list is held by reference,
 * so after setClist the host must call notifyDataSetChanged.
 */
package com.pribelio.ebag.parents.adapter.tihai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

import java.util.ArrayList;

/**
 * 已选的筛选条件，每格一个
 */
public class ConditionGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> clist;

	public ConditionGridViewAdapter(Context mContext, ArrayList<String> clist) {
		this.mContext = mContext;
		this.clist = clist;
	}

	public void setClist(ArrayList<String> clist) {
		this.clist = clist;
	}

	@Override
	public int getCount() {
		// A null list shows no cells.
		return clist == null ? 0 : clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new cells inflate item_condition; recycled cells just get new text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_condition, null);
		}
		((TextView) convertView.findViewById(R.id.condition_text)).setText(clist.get(position));
		return convertView;
	}
}
