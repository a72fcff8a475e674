/*
 * Loads one class's weekly timetable from the portal and shows it as five weekday tabs, each
 * holding a ScheduleFragment. initDatas posts a request holding the timestamp, the stored token
 * and the classId taken from the intent, and the reply returns through onAfterUIRun. A reply with
 * code "200" and a non-empty courseList is turned into TimeTableModel entries and sorted by weekNo
 * into the five weekday lists. The adapter is created only after that, and getItem hands those
 * same lists to the pages. The indicator and pager become visible only in this success case.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragmentActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.TimeTableModel;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleActivity extends BaseFragmentActivity {

	private TabPageIndicatorAdapter mAdapter;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;

	/**
	 * Filled by onAfterUIRun, one list per weekNo from 1 to 5; getItem passes these lists to the
	 * fragments, so they must be filled before the adapter is set.
	 */
	private ArrayList<TimeTableModel> Monday = new ArrayList<TimeTableModel>();
	private ArrayList<TimeTableModel> Tuesday = new ArrayList<TimeTableModel>();
	private ArrayList<TimeTableModel> Wednesday = new ArrayList<TimeTableModel>();
	private ArrayList<TimeTableModel> Thursday = new ArrayList<TimeTableModel>();
	private ArrayList<TimeTableModel> Friday = new ArrayList<TimeTableModel>();

	/**
	 * Tab titles from Monday to Friday, filled in initViews; the size of this list gives the page
	 * count, and its order matches getItem positions 0 to 4.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_schedule;
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_text)).setText("课程表");

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);

		titleList.add("周一");
		titleList.add("周二");
		titleList.add("周三");
		titleList.add("周四");
		titleList.add("周五");
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {

		// The class whose timetable is fetched; this is 0 when the launching intent has no "id"
		// extra.
		int id = getIntent().getIntExtra("id", 0);

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

			// The classId object is sent as a string under "body", not as a nested JSON object.
			JSONObject json = new JSONObject();
			json.put("classId", id);
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/clazz/getCourseList");
			exchangeBean.setPostContent(jsonObject.toString());
			// This activity is passed as the listener, so the reply is handled in onAfterUIRun.
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);

		// A null bean or null content leaves the screen as it is, with the tabs still hidden.
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(
						exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// Any code other than "200" shows the server's message; a missing code becomes ""
				// through optString and also ends up here.
				if (code.equals("200")) {

					// body is itself a JSON string and must be parsed a second time; a parse
					// failure goes to the catch, and nothing is shown.
					String body = jsonObject.optString("body");
					JSONObject object = new JSONObject(body);
					JSONArray array = object.optJSONArray("courseList");
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.optJSONObject(i);
							int cid = json.optInt("id");
							int weekNo = json.optInt("weekNo");
							int count = json.optInt("count");
							String courseName = json.optString("courseName");

							TimeTableModel model = new TimeTableModel();
							model.setId(cid);
							model.setName(courseName);
							model.setWeek(weekNo);
							// Each entry covers a single period, so start and end are both set
							// from count.
							model.setStartnum(count);
							model.setEndnum(count);

							// weekNo 1 is Monday and 5 is Friday; any other value drops the entry,
							// including the 0 that optInt returns when the field is missing.
							if (weekNo == 1) {
								Monday.add(model);
							} else if (weekNo == 2) {
								Tuesday.add(model);
							} else if (weekNo == 3) {
								Wednesday.add(model);
							} else if (weekNo == 4) {
								Thursday.add(model);
							} else if (weekNo == 5) {
								Friday.add(model);
							}
						}

						// The indicator and pager are made visible only here, once at least one
						// course has arrived.
						mIndicator.setVisibility(View.VISIBLE);
						mPager.setVisibility(View.VISIBLE);

						mAdapter = new TabPageIndicatorAdapter(
								getSupportFragmentManager(), titleList);

						mPager.setAdapter(mAdapter);
						// The indicator is attached after setAdapter so that it follows this
						// pager's five pages.
						mIndicator.setViewPager(mPager);

					} else {
						// Reached when courseList is missing or empty; the tabs stay hidden.
						ToastUtils.showShort(mContext, "该班级没有课程表信息");
					}

				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void selectCurrentDay() {

		Calendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		int position = 0;
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			position = 0;
			break;
		case Calendar.TUESDAY:
			position = 1;
			break;
		case Calendar.WEDNESDAY:
			position = 2;
			break;
		case Calendar.THURSDAY:
			position = 3;
			break;
		case Calendar.FRIDAY:
			position = 4;
			break;
		default:
			break;
		}
		if (position != 0) {
			mIndicator.setCurrentItem(position);
		}

	}

	/**
	 * Pages are built on demand by getItem from the weekday lists; mList only supplies the titles
	 * and the page count.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		private ArrayList<String> mList;
		private Fragment fragment;

		public TabPageIndicatorAdapter(FragmentManager fm,
				ArrayList<String> list) {
			super(fm);
			mList = list;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Keeps the page currently shown; getItem also overwrites this field with each page it
			// builds.
			fragment = (Fragment) object;
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			fragment = new ScheduleFragment();
			Bundle bundle = new Bundle();
			// The position maps straight to a weekday: 0 gives Monday's list and 4 gives Friday's.
			// The list is serialized under the key "list", which ScheduleFragment reads in
			// initDatas.
			if (position == 0) {
				bundle.putSerializable("list", Monday);
			} else if (position == 1) {
				bundle.putSerializable("list", Tuesday);
			} else if (position == 2) {
				bundle.putSerializable("list", Wednesday);
			} else if (position == 3) {
				bundle.putSerializable("list", Thursday);
			} else if (position == 4) {
				bundle.putSerializable("list", Friday);
			}
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the five titles; for example, position 7 gives
			// index 2, "周三".
			String title = mList.get(position % mList.size());
			return title;
		}

		@Override
		public int getCount() {
			// A null title list gives zero pages.
			return mList != null ? mList.size() : 0;
		}

	}

}
