/*
 * A dialog showing a title and a reward count, closed by its single button.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;

/**
 * 云币奖励弹框（签到、分享后）：标题和获得的云币数
 */
public class CorrectRewardDialog extends BaseDialog {
	private TextView reward_title_text, yun_coin_text;

	public CorrectRewardDialog(Context context) {
		super(context);
		setSizeParam(R.layout.dialog_correct_reward, 280, 220);
		reward_title_text = (TextView) findViewById(R.id.reward_title_text);
		yun_coin_text = (TextView) findViewById(R.id.yun_coin_text);
		findViewById(R.id.reward_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Overrides Dialog.setTitle so the text goes to the layout's own title view rather than to the
	 * window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		reward_title_text.setText(title);
	}

	public void setYun_coin_count(int count) {
		// A count of 5 shows "+5 云币".
		yun_coin_text.setText("+" + count + " 云币");
	}

	@Override
	public void clearData() {
	}
}
