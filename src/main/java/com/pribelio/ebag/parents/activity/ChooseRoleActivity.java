/*
 * Role-picking screen shown before registration. Tapping one of four images opens RegisterActivity
 * with the matching role string, and tapping the back text closes this screen.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.TouchImageToDarkView;

/**
 * Listens for clicks on all five views itself and sorts them by view id in onClick.
 */
public class ChooseRoleActivity extends Activity implements View.OnClickListener{
	private TouchImageToDarkView student_img;
	private TouchImageToDarkView teacher_img;
	private TouchImageToDarkView parents_img;
	private TouchImageToDarkView learner_img;
	private TextView back_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_role_layout);
		setTitle("选择角色");
		initViews();
		bindEvents();
	}

	protected void initViews() {
		student_img = (TouchImageToDarkView) findViewById(R.id.student_img);
		teacher_img = (TouchImageToDarkView) findViewById(R.id.teacher_img);
		parents_img = (TouchImageToDarkView) findViewById(R.id.parents_img);
		learner_img = (TouchImageToDarkView) findViewById(R.id.learner_img);
		back_text = (TextView) findViewById(R.id.back_text);
	}

	protected void bindEvents() {
		student_img.setOnClickListener(this);
		teacher_img.setOnClickListener(this);
		parents_img.setOnClickListener(this);
		learner_img.setOnClickListener(this);
		back_text.setOnClickListener(this);
	}

	/**
	 * A view id that matches no case does nothing; each image maps to exactly one role string.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		case R.id.student_img:
			userRole("student");
			break;
		case R.id.teacher_img:
			userRole("teacher");
			break;
		case R.id.parents_img:
			userRole("parent");
			break;
		case R.id.learner_img:
			userRole("learner");
			break;
		}
	}
	
	/**
	 * The role goes to RegisterActivity under "key_role" as "student", "teacher", "parent" or
	 * "learner". This screen stays open, so going back returns here.
	 */
	private void userRole(String role){
		Intent data = new Intent(this, RegisterActivity.class);
		data.putExtra("key_role", role);
		startActivity(data);
	}
}
