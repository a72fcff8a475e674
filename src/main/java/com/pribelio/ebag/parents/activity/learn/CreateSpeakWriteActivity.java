/*
 * Lets the user write a speaking or writing homework item with a title, requirements and main
 * points. The "flag" extra picks which of CreateZuoYeActivity's two static Zuoye slots is used:
 * the form is prefilled from that slot on start and written back to it on confirm. Confirm stores
 * a new Zuoye only when all three trimmed fields are non-empty, then finishes. Cancel finishes
 * without touching the slot.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Zuoye;
import com.pribelio.ebag.parents.util.ToastUtils;

public class CreateSpeakWriteActivity extends BaseActivity{
	
	private EditText title_edit;
	private EditText require_edit;
	private EditText main_point_edit;
	private Button confirm_btn;
	private Button cancel_btn;
	private String flag;
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_speak_write_layout;
	}

	@Override
	protected void initViews() {
		
		title_edit = (EditText) findViewById(R.id.title_edit);
		require_edit = (EditText) findViewById(R.id.require_edit);
		main_point_edit = (EditText) findViewById(R.id.main_point_edit);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		
	}

	@Override
	protected void bindEvents() {
		
		confirm_btn.setOnClickListener(new mOnClickListener());
		cancel_btn.setOnClickListener(new mOnClickListener());
		
	}

	@Override
	protected void initDatas() {
		
		flag = getIntent().getStringExtra("flag");
		// "speak" selects ldZuoYe, and any other flag value selects sxZuoYe here. Saving, however,
		// only handles the exact values "speak" and "write".
		if(flag.equals("speak")) {
			setTitle("口语");
			// The form is prefilled only after an earlier confirm has stored an item, so reopening
			// the screen edits the saved values.
			if(CreateZuoYeActivity.ldZuoYe != null) {
				title_edit.setText(CreateZuoYeActivity.ldZuoYe.title);
				require_edit.setText(CreateZuoYeActivity.ldZuoYe.require);
				main_point_edit.setText(CreateZuoYeActivity.ldZuoYe.mainPoint);
			}
		} else {
			setTitle("书写");
			if(CreateZuoYeActivity.sxZuoYe != null ) {
				title_edit.setText(CreateZuoYeActivity.sxZuoYe.title);
				require_edit.setText(CreateZuoYeActivity.sxZuoYe.require);
				main_point_edit.setText(CreateZuoYeActivity.sxZuoYe.mainPoint);
			}
		}		
		
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}
	
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm_btn:
				String title = title_edit.getText().toString().trim();
				String require = require_edit.getText().toString().trim();
				String mainPoint = main_point_edit.getText().toString().trim();
				// Each empty check shows its own toast and breaks out before anything is stored,
				// so a partly filled form never replaces the slot. Input of only spaces trims to
				// empty and fails too.
				if(TextUtils.isEmpty(title)) {
					ToastUtils.showShort(mContext, "标题不能为空");
					break;
				}
				if(TextUtils.isEmpty(require)) {
					ToastUtils.showShort(mContext, "要求不能为空");
					break;
				}
				if(TextUtils.isEmpty(mainPoint)) {
					ToastUtils.showShort(mContext, "要点不能为空");
					break;
				}
				if(flag.equals("speak")) {
					// A fresh Zuoye replaces the earlier one instead of changing it, so all three
					// fields always come from the same confirm.
					CreateZuoYeActivity.ldZuoYe = new Zuoye();
					CreateZuoYeActivity.ldZuoYe.title = title;
					CreateZuoYeActivity.ldZuoYe.require = require;
					CreateZuoYeActivity.ldZuoYe.mainPoint = mainPoint;
				} else if(flag.equals("write")) {
					CreateZuoYeActivity.sxZuoYe = new Zuoye();
					CreateZuoYeActivity.sxZuoYe.title = title;
					CreateZuoYeActivity.sxZuoYe.require = require;
					CreateZuoYeActivity.sxZuoYe.mainPoint = mainPoint;
				}
				// Returning to CreateZuoYeActivity runs its onResume, which sees the non-null slot
				// and shows the check icon for this part.
				finish();
				break;

			case R.id.cancel_btn:
				finish();
				break;

			default:
				break;
			}
		}
	}

}
