/*
 * Shows a read-only review of true/false questions, one question per ViewPager page, built by an
 * inner adapter from the ArrayList of Question passed in the Intent extra "list". For each page
 * the adapter fills in the score, the HTML question text, the two option labels, the right answer
 * as text, the analysis, and the student's choice as a checked radio button. Previous and next
 * buttons page through the questions. The last page's next button and the title's back control
 * both finish the activity.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionItem;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class WorkpaperExercisePdActivity extends Activity implements OnClickListener {
	private ViewPager mPager;
	private ArrayList<Question> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the same activity layout as the single-choice screen; only the title text and the
		// page layout differ.
		setContentView(R.layout.activity_exercise_dx);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_text).setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.contentPager);
		((TextView) findViewById(R.id.title_text)).setText("判断题");
		// The extra must hold an ArrayList of Question; the unchecked cast relies on that.
		mList = (ArrayList<Question>) getIntent().getExtras().get("list");
		WorkpaperExercisePdAdapter adapter = new WorkpaperExercisePdAdapter(this, mList);
		mPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		}
	}

	/**
	 * Its page-view fields are overwritten by each instantiateItem call, so they refer to the
	 * latest page built; each page's listeners use the captured position instead.
	 */
	class WorkpaperExercisePdAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<Question> mList;
		private Button btn_pre, btn_next;
		private TextView page_text, mContent, score_text, mRight_answer, mAnswer_analytical;
		private LinearLayout mLayout_answer;
		private RadioGroup mRadioOption;
		private RadioButton mRadioY, mRadioN;

		public WorkpaperExercisePdAdapter(Context mContext, ArrayList<Question> list) {
			super();
			this.mContext = mContext;
			this.mList = list;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The page view is inflated without a parent and attached to the pager at the end of
			// instantiateItem.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_pd, null);
			btn_next = (Button) view.findViewById(R.id.bt_pd_next);
			btn_pre = (Button) view.findViewById(R.id.bt_pd_pre);
			page_text = (TextView) view.findViewById(R.id.page_text);
			mContent = (TextView) view.findViewById(R.id.content);
			score_text = (TextView) view.findViewById(R.id.score_text);
			mRadioOption = (RadioGroup) view.findViewById(R.id.radio_option);
			mRadioY = (RadioButton) view.findViewById(R.id.radio_y);
			mRadioN = (RadioButton) view.findViewById(R.id.radio_n);
			// The two choices only display the student's answer and cannot be toggled.
			mRadioY.setClickable(false);
			mRadioN.setClickable(false);
			mRight_answer = (TextView) view.findViewById(R.id.tv_right_answer);
			mAnswer_analytical = (TextView) view.findViewById(R.id.tv_answer_analytical);
			mLayout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);
			mLayout_answer.setVisibility(View.VISIBLE);
			Question homework = mList.get(position);
			mRadioOption.setTag(homework);
			score_text.setText("得分" + homework.getStudentScore());

			// 设置正确答案
			if (!TextUtils.isEmpty(homework.getRightAnswer())) {
				// The right answer is shown as plain text, not HTML; a null or empty value shows
				// "暂无".
				mRight_answer.setText(homework.getRightAnswer());
			} else {
				mRight_answer.setText("暂无");
			}
			// 设置答案解析
			String analytical = homework.getAnalytical();
			// Only non-empty analysis goes through Html.fromHtml with an AsynImageGetter for
			// embedded images.
			if (!TextUtils.isEmpty(analytical)) {
				mAnswer_analytical.setText(Html.fromHtml(analytical, new AsynImageGetter(
						mAnswer_analytical, analytical), null));
			} else {
				mAnswer_analytical.setText("暂无");
			}
			if (position == 0) {
				btn_pre.setVisibility(View.GONE);
			} else {
				btn_pre.setVisibility(View.VISIBLE);
			}
			// For 3 questions, position 2 relabels next to "返回", and its listener then finishes
			// rather than paging.
			if (position == mList.size() - 1) {
				btn_next.setText("返回");
			}
			btn_pre.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position - 1);
				}
			});
			btn_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == mList.size() - 1) {
						finish();
					} else {
						mPager.setCurrentItem(position + 1);
					}
				}
			});
			mContent.setText(Html.fromHtml(homework.getContent(), new AsynImageGetter(mContent,
					homework.getContent()), null));

			List<QuestionItem> list = homework.getQuestionItemList();
			if (list != null) {
				// A non-null option list must hold at least two items: the first labels the yes
				// button and the second labels the no button, both as plain text.
				mRadioY.setText(list.get(0).getContent());
				mRadioN.setText(list.get(1).getContent());
			}
			String answer = homework.getStudentAnswer();
			if (answer != null) {
				// Only the exact answers "是" and "否" check a button; any other value leaves both
				// unchecked.
				if (answer.equals("是")) {
					mRadioY.setChecked(true);
				} else if (answer.equals("否")) {
					mRadioN.setChecked(true);
				}
			}
			// Shows the one-based position over the total, e.g. "第1/3题" for the first of three.
			page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
