/*
 * Shows a grid of Parent beans, each with an avatar and a name, and ends with an "添加" cell.
 * setPlist supplies the data. The count always includes the extra cell, and getView picks the
 * member layout or the add layout by comparing the position with the list size.
 */
package com.pribelio.ebag.parents.adapter.myclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Parent;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

import java.util.ArrayList;

/**
 * 亲友（家长）格子，最后一格为“添加”
 */
public class ParentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Parent> plist;

	public ParentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setPlist(ArrayList<Parent> plist) {
		this.plist = plist;
	}

	@Override
	public int getCount() {
		// The add cell is counted even with no list, so the grid shows at least one cell.
		return (plist == null ? 0 : plist.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the last parent map to the add cell and return null.
		return position < plist.size() ? plist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_parent, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.parent_head_img);
		TextView name = (TextView) convertView.findViewById(R.id.parent_name_text);
		// Both branches set both the image and the text, because a recycled cell may have shown
		// the other kind before. The null check lets the add cell render while plist is unset.
		if (plist != null && position < plist.size()) {
			Parent p = plist.get(position);
			// The avatar comes from headImage through ImageLoadingUtil, and default_image is
			// passed as the fallback.
			ImageLoadingUtil.loadingImg(head, p.headImage, R.drawable.default_image);
			name.setText(p.name);
		} else {
			head.setImageResource(android.R.drawable.ic_input_add);
			name.setText("添加");
		}
		return convertView;
	}
}
