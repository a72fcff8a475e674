/*
 * Binds ShiTi entries to shiti_list_item rows with four actions: view parsing, collect, make
 * public and delete. Each button with state is set in both branches, text, enabled flag and
 * background, so recycled rows carry nothing over. One OnClickListener serves all four buttons and
 * has to tell them apart by the clicked view. The check button's tag is the row's parsing
 * TextView, whose own tag is the row position, while collect, open and delete carry the item id as
 * an Integer.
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

public class ShiTiListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ShiTi> slist;
	private OnClickListener mOnClickListener;

	public ShiTiListAdapter(Context mContext, ArrayList<ShiTi> slist,
			OnClickListener mOnClickListener) {
		this.mContext = mContext;
		this.slist = slist;
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ShiTi> getSlist() {
		return slist;
	}

	/**
	 * Replaces the list reference only; observers are not notified here.
	 */
	public void setSlist(ArrayList<ShiTi> slist) {
		this.slist = slist;
	}

	@Override
	public int getCount() {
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
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shiti_list_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null list binds nothing and leaves the row as a recycled view left it.
		if (slist != null) {
			holder.shiti_text.setText(Html.fromHtml(slist.get(position).topic));
			// An empty parsing, or the text "null", disables the check button and clears
			// parsing_text.
			if (TextUtils.isEmpty(slist.get(position).parsing)|| slist.get(position).parsing.equals("null")) {
				holder.parsing_text.setText("");
				holder.check_parsing_btn.setText("暂无解析");
				holder.check_parsing_btn.setEnabled(false);
				holder.check_parsing_btn.setBackgroundResource(R.drawable.gray_selector);
			} else {
				holder.parsing_text.setText(slist.get(position).parsing);
				holder.check_parsing_btn.setText("查看解析");
				holder.check_parsing_btn.setEnabled(true);
				holder.check_parsing_btn.setBackgroundResource(R.drawable.login_selector);
			}

			// Chains two tags: the listener gets the parsing TextView from the button and the row
			// position from that TextView, reaching both through one click.
			holder.parsing_text.setTag(position);
			holder.check_parsing_btn.setTag(holder.parsing_text);
			holder.check_parsing_btn.setOnClickListener(mOnClickListener);

			// isCollect must be non-null; exactly "Y" marks the item collected and disables the
			// button, any other value enables it.
			if (slist.get(position).isCollect.equals("Y")) {
				holder.collect_btn.setText("已收藏");
				holder.collect_btn.setEnabled(false);
				holder.collect_btn.setBackgroundResource(R.drawable.gray_selector);
			} else {
				holder.collect_btn.setText("收藏");
				holder.collect_btn.setEnabled(true);
				holder.collect_btn.setBackgroundResource(R.drawable.login_selector);
			}
			holder.collect_btn.setTag(Integer.valueOf(slist.get(position).id));
			holder.collect_btn.setOnClickListener(mOnClickListener);
			
			// isOpen must be non-null; once "Y" the item shows as public and the button is
			// disabled.
			if (slist.get(position).isOpen.equals("Y")) {
				holder.open_btn.setText("已公开");
				holder.open_btn.setEnabled(false);
				holder.open_btn.setBackgroundResource(R.drawable.gray_selector);
			} else {
				holder.open_btn.setText("公开");
				holder.open_btn.setEnabled(true);
				holder.open_btn.setBackgroundResource(R.drawable.login_selector);
			}
			holder.open_btn.setTag(Integer.valueOf(slist.get(position).id));
			holder.open_btn.setOnClickListener(mOnClickListener);
			
			// The delete button is never disabled here; only its id tag and listener are
			// refreshed.
			holder.delete_btn.setTag(Integer.valueOf(slist.get(position).id));
			holder.delete_btn.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class Holder {

		TextView shiti_text;
		TextView parsing_text;
		Button check_parsing_btn;
		Button open_btn;
		Button delete_btn;
		Button collect_btn;

		public Holder(View v) {
			shiti_text = (TextView) v.findViewById(R.id.shiti_text);
			parsing_text = (TextView) v.findViewById(R.id.parsing_text);
			check_parsing_btn = (Button) v.findViewById(R.id.check_parsing_btn);
			open_btn = (Button) v.findViewById(R.id.open_btn);
			delete_btn = (Button) v.findViewById(R.id.delete_btn);
			collect_btn = (Button) v.findViewById(R.id.collect_btn);
		}

	}

}
