/*
 * A confirmation dialog whose only button dismisses it.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.view.View;

import com.pribelio.ebag.parents.R;

/**
 * 创建班级成功提示
 */
public class CreateClassSuccessDialog extends BaseDialog {

	public CreateClassSuccessDialog(Context context) {
		super(context);
		setSizeParam(R.layout.dialog_create_class_success, 280, 180);
		findViewById(R.id.success_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Nothing to reset, because the dialog keeps no data.
	 */
	@Override
	public void clearData() {
	}
}
