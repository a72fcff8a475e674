/*
 * Lists OfficialNotice beans as single-text rows, each holding the notice title. New data arrives
 * through setOfficialNoticesList and becomes visible once the caller notifies the adapter. Row
 * views are inflated once and then reused.
 */
package com.pribelio.ebag.parents.adapter.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.OfficialNotice;

import java.util.ArrayList;

/**
 * 官方公告列表：每行显示标题
 */
public class OfficialNoticeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OfficialNotice> officialNoticesList;

	public OfficialNoticeAdapter(Context mContext, ArrayList<OfficialNotice> officialNoticesList) {
		this.mContext = mContext;
		this.officialNoticesList = officialNoticesList;
	}

	/**
	 * Swaps the list reference without notifying; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setOfficialNoticesList(ArrayList<OfficialNotice> officialNoticesList) {
		this.officialNoticesList = officialNoticesList;
	}

	@Override
	public int getCount() {
		// Returns zero rows while no list has been set.
		return officialNoticesList == null ? 0 : officialNoticesList.size();
	}

	@Override
	public Object getItem(int position) {
		return officialNoticesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item_simple_text layout is inflated only for fresh rows; a recycled row just gets a
		// new title.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_text, null);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(officialNoticesList.get(position).title);
		return convertView;
	}
}
