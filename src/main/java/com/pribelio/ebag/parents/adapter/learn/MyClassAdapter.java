/*
 * Lists class entries in history_class_item rows, drawing bars above and below each row's circle
 * and cycling three background and circle colour pairs by position. The flag passed to the
 * constructor picks the mode: 0 hides the join button, 1 shows it with the row position as tag and
 * the shared click listener. setClassList swaps the backing list without notifying observers.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

import java.util.ArrayList;

public class MyClassAdapter extends BaseAdapter {
	/**
	 * Mode selector; any value other than 0 or 1 leaves the join button's visibility as the layout
	 * or a recycled row left it.
	 */
	private int flag = 0;// 0我的班级,不需要加入按钮;1查询班级,需要加入按钮
	private Context mContext;
	private ArrayList<com.pribelio.ebag.parents.bean.Class> classList;
	private OnClickListener mOnClickListener;

	public MyClassAdapter(Context mContext, ArrayList<com.pribelio.ebag.parents.bean.Class> classList, int flag,OnClickListener mOnClickListener) {
		this.mContext = mContext;
		this.classList = classList;
		this.flag = flag;
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Replaces the list reference only; the adapter does not redraw until its observers are
	 * notified.
	 */
	public void setClassList(ArrayList<com.pribelio.ebag.parents.bean.Class> classList) {
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList == null ? 0 : classList.size();
	}

	@Override
	public Object getItem(int position) {
		return classList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_class_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With a null or empty list the row keeps whatever a recycled view last showed.
		if (classList != null && classList.size() > 0) {
			// Position 0 hides the top bar and position 2 hides the bottom bar; every other
			// position shows both.
			if (position == 0) {
				holder.view_bar_top.setVisibility(View.INVISIBLE);
				holder.view_bar_bottom.setVisibility(View.VISIBLE);
			} else if (position == 2) {
				holder.view_bar_top.setVisibility(View.VISIBLE);
				holder.view_bar_bottom.setVisibility(View.INVISIBLE);
			} else {
				holder.view_bar_top.setVisibility(View.VISIBLE);
				holder.view_bar_bottom.setVisibility(View.VISIBLE);
			}
			// The divisible-by-2 test runs first, so a position+1 that is a multiple of 6 gets the
			// purple pair; positions 0 to 5 give green, purple, red, purple, green, purple.
			if ((position + 1) % 2 == 0) {
				holder.class_info_ll.setBackgroundResource(R.drawable.class_bg2);
				holder.view_circle.setBackgroundResource(R.drawable.circle_purple);
			} else if ((position + 1) % 3 == 0) {
				holder.class_info_ll.setBackgroundResource(R.drawable.class_bg3);
				holder.view_circle.setBackgroundResource(R.drawable.circle_red);
			} else {
				holder.class_info_ll.setBackgroundResource(R.drawable.class_bg1);
				holder.view_circle.setBackgroundResource(R.drawable.circle_green);
			}
			holder.class_name_text.setText(classList.get(position).getName());
			holder.class_num_text.setText(classList.get(position).getNumber());
			holder.class_code_text.setText(classList.get(position).getClassNo());
		}
		if (flag == 0) {
			// 我的班级,不需要加入按钮
			holder.join_btn.setVisibility(View.GONE);
		} else if (flag == 1) {
			// 查询班级,需要加入按钮
			holder.join_btn.setVisibility(View.VISIBLE);
			// The tag is the adapter position, so the listener can fetch the class with getItem on
			// it.
			holder.join_btn.setTag(position);
			holder.join_btn.setOnClickListener(mOnClickListener);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class Holder {
		View view_bar_top;
		View view_circle;
		View view_bar_bottom;
		TextView class_name_text;
		TextView class_num_text;
		TextView class_code_text;
		LinearLayout class_info_ll;
		Button join_btn;

		public Holder(View v) {
			view_bar_top = v.findViewById(R.id.view_bar_top);
			view_circle = v.findViewById(R.id.view_circle);
			view_bar_bottom = v.findViewById(R.id.view_bar_bottom);
			class_name_text = (TextView) v.findViewById(R.id.class_name_text);
			class_num_text = (TextView) v.findViewById(R.id.class_num_text);
			class_code_text = (TextView) v.findViewById(R.id.class_code_text);
			class_info_ll = (LinearLayout) v.findViewById(R.id.class_info_ll);
			join_btn = (Button) v.findViewById(R.id.join_btn);
		}
	}

}
