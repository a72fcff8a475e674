/*
 * Collects the parts of a homework assignment: selected exercises (tlist, filled by
 * CreateTaskActivity), a speaking item (ldZuoYe) and a writing item (sxZuoYe), the last two filled
 * by CreateSpeakWriteActivity. Each row opens its editor with the matching flag. The editors write
 * into these static fields and finish, and onResume then marks each filled part with a check icon.
 * create_btn opens CreateTaskDialog in "zuoye" mode once at least one part is present.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.bean.Zuoye;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CreateTaskDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class CreateZuoYeActivity extends BaseActivity {

	private RelativeLayout exercise_rl;
	private RelativeLayout speak_rl;
	private RelativeLayout write_rl;
	private ImageView exercise_img;
	private ImageView speak_img;
	private ImageView write_img;
	private Button create_btn;
	
	private CreateTaskDialog createDialog;
	
	private String grade;
	private String subjectType;

	/**
	 * These fields are static so the editor screens can write to them directly. They belong to the
	 * class, not to one screen instance, so their values outlive this activity.
	 */
	public static Zuoye ldZuoYe;
	public static Zuoye sxZuoYe;
	public static ArrayList<ArrayList<ShiTi>> tlist;
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_zuoye_layout;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each return from an editor. It only sets check icons and never clears
		// them.
		if(tlist != null && tlist.size() > 0) {
			exercise_img.setBackgroundResource(R.drawable.icon_gou);
		} 
		if(sxZuoYe != null) {
			write_img.setBackgroundResource(R.drawable.icon_gou);
		} 
		if(ldZuoYe != null) {
			speak_img.setBackgroundResource(R.drawable.icon_gou);
		}
	}

	@Override
	protected void initViews() {
		
		exercise_rl = (RelativeLayout) findViewById(R.id.exercise_rl);
		speak_rl = (RelativeLayout) findViewById(R.id.speak_rl);
		write_rl = (RelativeLayout) findViewById(R.id.write_rl);
		exercise_img = (ImageView) findViewById(R.id.exercise_img);
		speak_img = (ImageView) findViewById(R.id.speak_img);
		write_img = (ImageView) findViewById(R.id.write_img);
		create_btn = (Button) findViewById(R.id.create_btn);
		
	}

	@Override
	protected void bindEvents() {
		
		exercise_rl.setOnClickListener(new mOnClickListener());
		speak_rl.setOnClickListener(new mOnClickListener());
		write_rl.setOnClickListener(new mOnClickListener());
		create_btn.setOnClickListener(new mOnClickListener());
		
	}

	@Override
	protected void initDatas() {
		setTitle("创建作业");
		grade = getIntent().getStringExtra("grade");
		subjectType = getIntent().getStringExtra("subjectType");
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}
	
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.exercise_rl:
				// grade and subjectType are passed on to CreateTaskActivity, which uses
				// subjectType in its search and both values in its dialog.
				BasicNameValuePair param = new BasicNameValuePair("flag", "zuoye");
				BasicNameValuePair subjectParam = new BasicNameValuePair("subjectType", subjectType);
				BasicNameValuePair gradeParam = new BasicNameValuePair("grade", grade);
				IntentUtils.start_activity(mContext, CreateTaskActivity.class, param, subjectParam, gradeParam);
				break;

			case R.id.speak_rl:
				// The speaking and writing editors only need the flag, which picks the slot they
				// read and write.
				BasicNameValuePair param2 = new BasicNameValuePair("flag", "speak");
				IntentUtils.start_activity(mContext, CreateSpeakWriteActivity.class, param2);
				break;
				
			case R.id.write_rl:
				BasicNameValuePair param3 = new BasicNameValuePair("flag", "write");
				IntentUtils.start_activity(mContext, CreateSpeakWriteActivity.class, param3);
				break;
				
			case R.id.create_btn:
				// Any one of the three parts is enough to create the homework.
				if((tlist != null && tlist.size() > 0) || sxZuoYe != null || ldZuoYe != null ) {
					createDialog = new CreateTaskDialog(mContext);
					createDialog.initData("zuoye",grade,subjectType);
					createDialog.show();
					createDialog.initView();
				} else {
					ToastUtils.showShort(mContext, "至少布置一种作业");
				}
				
				break;	
				
			default:
				break;
			}
		
		}
	}

}
