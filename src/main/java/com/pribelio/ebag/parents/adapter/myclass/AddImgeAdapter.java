/*
 * Backs a grid of chosen image paths, followed by one trailing "add" cell. The path list comes in
 * through setmList. Each path cell shows the file decoded as a bitmap, and the final cell shows
 * the platform add icon.
 */
package com.pribelio.ebag.parents.adapter.myclass;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pribelio.ebag.parents.R;

import java.util.ArrayList;

/**
 * 发表话题时已选的图片，最后一格为“添加图片”。
 * 点击和长按由 GridView 的监听处理，格子本身不拦截点击
 */
public class AddImgeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;	// 本地图片路径

	/**
	 * The listener argument is not kept; clicks are handled by the grid's own listeners.
	 */
	public AddImgeAdapter(Context mContext, View.OnClickListener mOnClickListener) {
		this.mContext = mContext;
	}

	public void setmList(ArrayList<String> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// One extra cell is always counted for "add". With three paths the count is 4, and with no
		// list it is 1.
		return (mList == null ? 0 : mList.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the number of paths return null, which marks the "add" cell.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_img, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.add_img);
		// This same check lets the lone add cell render before any list is set. For example, with
		// three paths, position 3 takes the else branch and shows the icon.
		if (mList != null && position < mList.size()) {
			img.setImageBitmap(BitmapFactory.decodeFile(mList.get(position)));
		} else {
			img.setImageResource(android.R.drawable.ic_input_add);
		}
		return convertView;
	}
}
