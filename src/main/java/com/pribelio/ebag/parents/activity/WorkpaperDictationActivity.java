/*
 * Shows one dictation or recitation result through BaseActivity's hooks: initViews sets the title
 * and score from the intent, and initDatas loads the student's answer image. The title depends
 * only on whether the string "type" extra equals "mx". Any other value, including null, gets the
 * other title.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;

public class WorkpaperDictationActivity extends BaseActivity {

	private TextView mTv_mark;
	private Question mQuestion;
	private ImageView mIv_answer;
	private TextView mTv_title;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_workpaper_dictation;
	}

	@Override
	protected void initViews() {

		// The tv_release view is reused to show the score, followed by a score suffix.
		mTv_mark = (TextView) findViewById(R.id.tv_release);
		mTv_mark.setVisibility(View.VISIBLE);
		mTv_title = (TextView) findViewById(R.id.title_text);

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		mQuestion = (Question) intent.getExtras().get("question");
		if (mQuestion != null) {
			mTv_mark.setText(mQuestion.getStudentScore() + "分");
		}
		if ("mx".equals(type)) {
			mTv_title.setText("默写作业");
		} else {
			mTv_title.setText("听写作业");
		}
		// initDatas loads into this view, so it must be found before initDatas runs.
		mIv_answer = (ImageView) findViewById(R.id.iv_answer);
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void bindEvents() {
	}

	@Override
	protected void initDatas() {
		if (mQuestion != null) {
			// the answer image url follows the "___" separator
			String[] split = mQuestion.getStudentAnswer().split("___");
			if (split.length > 1) {
				ImageLoadingUtil.loadingImg(mIv_answer, split[1]);
			}
		}
	}
}
