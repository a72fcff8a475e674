/*
 * Shows ShiJuan entries in my_task_item rows, each with a title and a collect button whose text,
 * enabled state and background depend on whether the item is already a favourite. Recycled rows
 * reuse a Holder kept in the view tag. The collect button always gets the item's id as an Integer
 * tag and the listener given to the constructor, so the caller learns which item was clicked.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ShiJuan;

import java.util.ArrayList;

public class ShiJuanAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShiJuan> shiJuanList;
	private OnClickListener mOnClickListener;

	/**
	 * Replaces the list reference only; observers are not notified here.
	 */
	public void setShiJuanList(ArrayList<ShiJuan> shiJuanList) {
		this.shiJuanList = shiJuanList;
	}

	public ShiJuanAdapter(Context mContext, ArrayList<ShiJuan> shjJuanList, OnClickListener mOnClickListener) {
		this.mContext = mContext;
		this.shiJuanList = shjJuanList;
		this.mOnClickListener = mOnClickListener;
	}


	@Override
	public int getCount() {
		return shiJuanList == null ? 0 : shiJuanList.size();
	}

	@Override
	public Object getItem(int position) {
		return shiJuanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_task_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name_text.setText(shiJuanList.get(position).title);
		// isFavorite must be non-null and only exactly "Y" counts as collected; both branches set
		// text, enabled state and background so a recycled row never keeps the previous item's
		// look.
		if (shiJuanList.get(position).isFavorite.equals("Y")) {
			holder.collect_btn.setText("已收藏");
			holder.collect_btn.setEnabled(false);
			holder.collect_btn.setBackgroundResource(R.drawable.gray_selector);
		} else {
			holder.collect_btn.setText("收藏");
			holder.collect_btn.setEnabled(true);
			holder.collect_btn.setBackgroundResource(R.drawable.login_selector);
		}
		// The tag and listener are set even when the button is disabled; a disabled button does
		// not deliver clicks.
		holder.collect_btn.setTag(Integer.valueOf(shiJuanList.get(position).id));
		holder.collect_btn.setOnClickListener(mOnClickListener);
		return convertView;
	}

	class Holder {
		TextView name_text;
		TextView date_text;
		Button collect_btn;

		public Holder(View v) {
			name_text = (TextView) v.findViewById(R.id.task_name_text);
			date_text = (TextView) v.findViewById(R.id.date_text);
			collect_btn = (Button) v.findViewById(R.id.collect_btn);
		}

	}

}
