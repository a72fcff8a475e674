/*
 * Shows three linked NumberPickers for province, city and district, filled from fixed nested
 * arrays. Changing the province reloads the cities and then the districts; changing the city
 * reloads the districts. Each reload resets its picker to the first item. The caller handles the
 * confirm click and reads the selected names through the getters; cancel only dismisses.
 */
package com.pribelio.ebag.parents.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.pribelio.ebag.parents.R;

/**
 * 省、市、区选择弹框；确定按钮（R.id.confirm_text）的点击交给调用者
 */
public class AddressPopupWindow extends PopupWindow {

	// 省 -> 市 -> 区（常用的几个地区）
	private static final String[] PROVINCES = {"广东省", "北京市", "湖南省"};
	/**
	 * CITIES[p] lists the cities of PROVINCES[p], and DISTRICTS[p][c] lists the districts of
	 * CITIES[p][c]; the three arrays must stay aligned in length at every level.
	 */
	private static final String[][] CITIES = {
			{"深圳市", "广州市"},
			{"北京市"},
			{"长沙市", "株洲市"}
	};
	private static final String[][][] DISTRICTS = {
			{{"南山区", "福田区", "宝安区"}, {"天河区", "越秀区", "海珠区"}},
			{{"海淀区", "朝阳区", "东城区"}},
			{{"岳麓区", "芙蓉区"}, {"天元区", "荷塘区"}}
	};

	private NumberPicker province_picker, city_picker, district_picker;

	public AddressPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_address, null);
		province_picker = (NumberPicker) mMenuView.findViewById(R.id.province_picker);
		city_picker = (NumberPicker) mMenuView.findViewById(R.id.city_picker);
		district_picker = (NumberPicker) mMenuView.findViewById(R.id.district_picker);
		mMenuView.findViewById(R.id.confirm_text).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.cancel_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setValues(province_picker, PROVINCES);
		// Fills both dependent pickers for the first province before any listener can run.
		updateCities();
		province_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateCities();
			}
		});
		city_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDistricts();
			}
		});

		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	private void setValues(NumberPicker picker, String[] values) {
		// 先清掉旧的显示值，避免长度不一致时越界
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// Resetting to 0 keeps the value inside the new range, since a shorter list could leave
		// the old index past its end.
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
	}

	private void updateCities() {
		setValues(city_picker, CITIES[province_picker.getValue()]);
		// Must follow the city reset, because districts are indexed by the new city value:
		// province 2 with city 0 gives DISTRICTS[2][0].
		updateDistricts();
	}

	private void updateDistricts() {
		setValues(district_picker, DISTRICTS[province_picker.getValue()][city_picker.getValue()]);
	}

	public String getmCurrentProviceName() {
		return PROVINCES[province_picker.getValue()];
	}

	public String getmCurrentCityName() {
		return CITIES[province_picker.getValue()][city_picker.getValue()];
	}

	public String getmCurrentDistrictName() {
		return DISTRICTS[province_picker.getValue()][city_picker.getValue()][district_picker.getValue()];
	}
}
