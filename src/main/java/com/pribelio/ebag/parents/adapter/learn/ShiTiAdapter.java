/*
 * Binds ShiTi entries to tihai_item rows that show the HTML topic, its parsing text, a button for
 * the parsing and a cancel-collect button. The parsing button is enabled only when a real parsing
 * exists; the cancel button is tagged with the item id as an Integer and wired to the listener
 * passed in. getShitiList hands out the same list object the adapter reads, so changes made
 * through it appear once the adapter is notified.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ShiTi;

import java.util.ArrayList;

public class ShiTiAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShiTi> shitiList;
	private OnClickListener mOnClickListener;

	public ShiTiAdapter(Context mContext, ArrayList<ShiTi> shitiList,
			OnClickListener mOnClickListener) {
		this.mContext = mContext;
		this.shitiList = shitiList;
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ShiTi> getShitiList() {
		return shitiList;
	}

	/**
	 * Replaces the list reference only; observers are not notified here.
	 */
	public void setShitiList(ArrayList<ShiTi> shitiList) {
		this.shitiList = shitiList;
	}

	@Override
	public int getCount() {
		return shitiList == null ? 0 : shitiList.size();
	}

	@Override
	public Object getItem(int position) {
		return shitiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tihai_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null list binds nothing and leaves the row as a recycled view left it.
		if (shitiList != null) {
			holder.topic_text.setText(Html.fromHtml(shitiList.get(position).topic));
			// An empty parsing, or the literal text "null", counts as having no parsing. In that
			// case the button is disabled and the parsing text is cleared.
			if (TextUtils.isEmpty(shitiList.get(position).parsing)|| shitiList.get(position).parsing.equals("null")) {
				holder.parsing_text.setText("");
				holder.check_parsing_btn.setText("暂无解析");
				holder.check_parsing_btn.setEnabled(false);
				holder.check_parsing_btn.setBackgroundResource(R.drawable.gray_selector);
			} else {
				holder.parsing_text.setText(shitiList.get(position).parsing);
				holder.check_parsing_btn.setText("查看解析");
				holder.check_parsing_btn.setEnabled(true);
				holder.check_parsing_btn.setBackgroundResource(R.drawable.login_selector);
			}
			// The id tag lets the listener know which item to act on; it is reset each bind since
			// rows are recycled.
			holder.cancel_btn.setTag(Integer.valueOf(shitiList.get(position).id));
			// Label is the same for every row and is set on each bind.
			holder.cancel_btn.setText("取消收藏");
			holder.cancel_btn.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * The cancel button is looked up with R.id.collect_btn, so the layout's collect button serves
	 * as the cancel button.
	 */
	class Holder {

		TextView topic_text;
		TextView parsing_text;
		Button check_parsing_btn;
		Button cancel_btn;

		public Holder(View v) {
			topic_text = (TextView) v.findViewById(R.id.topic_text);
			parsing_text = (TextView) v.findViewById(R.id.parsing_text);
			check_parsing_btn = (Button) v.findViewById(R.id.check_parsing_btn);
			cancel_btn = (Button) v.findViewById(R.id.collect_btn);
		}

	}

}
