/*
 * Shows one weekday's courses as a list of numbered periods, each with a colored bar. initDatas
 * copies the list passed in the "list" argument into mDatas, and the adapter draws its rows from
 * mDatas. The section number and the color come from the row's position, not from the model's
 * period fields.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.TimeTableModel;
import com.pribelio.ebag.parents.util.ListViewUtils;

import java.util.ArrayList;

public class ScheduleFragment extends BaseFragment {

	private Adapter mAdapter;
	private ListView mListView;

	/**
	 * The rows for this fragment's weekday, copied from the arguments in initDatas; the adapter
	 * reads this list directly.
	 */
	private ArrayList<TimeTableModel> mDatas = new ArrayList<TimeTableModel>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_schedule_layout;
	}

	@Override
	protected void initViews(View view) {

		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);

		ListViewUtils.setListViewHeightBasedOnChildren(mListView);

	}

	@Override
	protected void bindEvents() {
	}

	@Override
	protected void initDatas() {

		// This is an unchecked cast of the list that ScheduleActivity's getItem stored under
		// "list"; addAll throws if the argument is absent and this returns null.
		ArrayList<TimeTableModel> list = (ArrayList<TimeTableModel>) getArguments()
				.getSerializable("list");
		mDatas.addAll(list);

	}

	/**
	 * Holds a row's views in its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_section;
		View color;
		TextView tv_course_name;
	}

	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty weekday list gives zero rows.
			return mDatas.size() > 0 ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDatas.size() > 0 ? mDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when convertView is null; otherwise the holder kept in its
			// tag is reused.
			if (view == null) {
				view = View.inflate(mContext,
						R.layout.item_schedule_layout, null);
				holder = new ViewHolder();
				holder.tv_section = (TextView) view
						.findViewById(R.id.tv_section);
				holder.color = view.findViewById(R.id.color_view);
				holder.tv_course_name = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			TimeTableModel timeTableModel = mDatas.get(position);

			// The section number comes from the row position, not from the model's start period,
			// so the third row always reads 第3节.
			int id = position + 1;

			// Each of the first seven sections gets a fixed bar color; for example, row 0 (section
			// 1) gets #01aff9.
			if (id == 1) {
				holder.color.setBackgroundColor(Color.parseColor("#01aff9"));
			} else if (id == 2) {
				holder.color.setBackgroundColor(Color.parseColor("#14bd4d"));
			} else if (id == 3) {
				holder.color.setBackgroundColor(Color.parseColor("#ffa704"));
			} else if (id == 4) {
				holder.color.setBackgroundColor(Color.parseColor("#f94701"));
			} else if (id == 5) {
				holder.color.setBackgroundColor(Color.parseColor("#4704da"));
			} else if (id == 6) {
				holder.color.setBackgroundColor(Color.parseColor("#f901b2"));
			} else if (id == 7) {
				holder.color.setBackgroundColor(Color.parseColor("#f30303"));
			}

			holder.tv_section.setText("第" + (id) + "节");
			holder.tv_course_name.setText(timeTableModel.getName());

			return view;
		}
	}

}
