/*
 * Binds ShiJuan entries to my_task_item rows, showing each title and a collect button that is
 * greyed out and disabled once the item is a favourite. The list is not given at construction but
 * through setShijuanlist, so the adapter is empty until then. Every bound collect button carries
 * the item's id as an Integer tag and the listener passed in.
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

public class ShiJuanManageAdapter extends BaseAdapter {

	private OnClickListener mOnClickListener;
	private Context context;
	private ArrayList<ShiJuan> shijuanlist;

	/**
	 * No list is taken here, so getCount returns 0 until setShijuanlist supplies one.
	 */
	public ShiJuanManageAdapter(Context context, OnClickListener mOnClickListener) {
		this.context = context;
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Replaces the list reference only; the caller must notify the adapter to redraw.
	 */
	public void setShijuanlist(ArrayList<ShiJuan> shijuanlist) {
		this.shijuanlist = shijuanlist;
	}

	@Override
	public int getCount() {
		return shijuanlist == null ? 0 : shijuanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return shijuanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_task_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With an empty list nothing is bound and the row keeps what a recycled view last showed.
		if (shijuanlist.size() > 0) {
			holder.name_text.setText(shijuanlist.get(position).title);
			// isFavorite must be non-null; exactly "Y" disables the button, any other value
			// enables it, and each branch resets all three properties for recycled rows.
			if (shijuanlist.get(position).isFavorite.equals("Y")) {
				holder.collect_btn.setText("已收藏");
				holder.collect_btn.setEnabled(false);
				holder.collect_btn.setBackgroundResource(R.drawable.gray_selector);
			} else {
				holder.collect_btn.setText("收藏");
				holder.collect_btn.setEnabled(true);
				holder.collect_btn.setBackgroundResource(R.drawable.login_selector);
			}
			// The Integer tag tells the shared listener which item's button was clicked.
			holder.collect_btn.setTag(Integer.valueOf(shijuanlist.get(position).id));
			holder.collect_btn.setOnClickListener(mOnClickListener);
		}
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
