/*
 * Lets the user pick a school and a grade from fixed local lists, enter a class name, and submit
 * them as a create-class request. A reply with code 200 shows a success dialog; any other code
 * shows the server message.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.BaseApi;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.spinner.CustomSpinner;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CreateClassSuccessDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CreateClassActivity extends BaseActivity {
	private CustomSpinner school_spinner,grade_spinner;
	private EditText class_name_edit;
	private Button create_class_btn;
	private ArrayList<String> schools,grades;
	private CreateClassSuccessDialog createClassDialog;
	
	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_class_layout;
	}

	@Override
	protected void initViews() {
		school_spinner = (CustomSpinner) findViewById(R.id.school_spinner);
		grade_spinner = (CustomSpinner) findViewById(R.id.grade_spinner);
		class_name_edit = (EditText) findViewById(R.id.class_name_edit);
		create_class_btn = (Button) findViewById(R.id.create_class_btn);
	}
	
	@Override
	protected void bindEvents() {
		create_class_btn.setOnClickListener(new mOnClickListener());
	}

	@Override
	protected void initDatas() {
		setTitle("创建班级");
		// initData must run first, because it creates the lists handed to the spinners.
		initData();
		school_spinner.setTextString("选择班级");
		school_spinner.setList(schools);
		grade_spinner.setTextString("选择年级");
		grade_spinner.setList(grades);
		
		createClassDialog = new CreateClassSuccessDialog(mContext);
	}

	private void initData() {
		schools = new ArrayList<String>();
		grades = new ArrayList<String>();
		
		schools.add("深圳一中");
		schools.add("深圳二中");
		schools.add("深圳三中");
		
		// Produces ten entries, 三年级0班 through 三年级9班.
		for (int i = 0; i < 10; i++) {
			grades.add("三年级"+i+"班");
		}
	}

	/**
	 * Only create_class_btn uses this listener, so it does not check the view id.
	 */
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			try {
				JSONObject json = new JSONObject();
				json.put("schoolName", school_spinner.getText());
				json.put("grade", grade_spinner.getText());
				json.put("className", class_name_edit.getText().toString().trim());
				// Values are sent exactly as the spinners show them, and the reply comes back
				// through onAfterUIRun.
				request(BaseApi.CREATE_CLASS, null, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				if (jsonObject.optString("code").equals("200")) {
					// The dialog is created once in initDatas and shown again on each success; the
					// screen stays open.
					createClassDialog.show();
				} else {
					ToastUtils.showShort(mContext, jsonObject.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
