/*
 * Shows an account string as the schoolbag number, with a single button that closes the dialog.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

/**
 * 生成个人中心书包号
 * 
 */
public class CreateebagNODialog extends BaseDialog implements android.view.View.OnClickListener {
	private static int default_width = 300; // 默认宽度
	private static int default_height = 240;// 默认高度
	private Context mContext;
	private TextView ebagNo_text;
	private Button confirm_btn;

	/**
	 * ebagNo_text is assigned in onCreate, so call this only after the dialog has been created,
	 * for example after show(). Before that, the field is null.
	 */
	public void initData(String userAccount) {
		// 设置书包号
		ebagNo_text.setText(userAccount);

	}

	public CreateebagNODialog(Context context) {
		super(context);
		mContext = context;
		setSizeParam(R.layout.create_ebagno_dialog, default_width, default_height);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ebagNo_text = (TextView) findViewById(R.id.ebagNo_text);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);
	}

	@Override
	public void clearData() {

	}

	/**
	 * Only confirm_btn registers this listener, so any click here simply dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {

		dismiss();
	}
}
