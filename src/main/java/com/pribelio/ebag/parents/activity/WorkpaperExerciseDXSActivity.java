/*
 * Read-only review of multiple-choice questions from the "list" extra, shown in a ViewPager with
 * one page per question. Each page pre-checks the student's choices on four non-clickable
 * checkboxes and shows the content, right answer, analysis and score. Its prev and next buttons
 * move the pager, and on the last page next finishes the activity. HTML in the content, options
 * and analysis is parsed with AsynImageGetter for inline images.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionItem;
import com.pribelio.ebag.parents.util.AsynImageGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选题界面
 *
 */
public class WorkpaperExerciseDXSActivity extends Activity implements View.OnClickListener {

	private ViewPager mPager;
	private ArrayList<Question> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_dx);
		initView();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;

		default:
			break;
		}
	}

	protected void initView() {

		// Cast to ArrayList, so the sender must pass an ArrayList, as WorkpaperExerciseActivity
		// does.
		mList = (ArrayList<Question>) getIntent().getExtras().get("list");
		findViewById(R.id.back_text).setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.contentPager);
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText("多选题");

		WorkpaperExerciseDxsAdapter adapter = new WorkpaperExerciseDxsAdapter(this, mList);
		mPager.setAdapter(adapter);
	}

	/**
	 * Inner class so the page buttons can reach the outer mPager and finish().
	 */
	class WorkpaperExerciseDxsAdapter extends PagerAdapter {

		private Context mContext;
		/**
		 * These view fields are overwritten on each instantiateItem call, so they only point to
		 * the most recently built page; each page's own listeners capture position, not these
		 * fields.
		 */
		private TextView page_text;
		private List<Question> mList;
		private TextView mContent;
		private TextView mRight_answer;
		private TextView mAnswer_analytical;
		private LinearLayout mLayout_answer;
		private Button mBt_dxs_next;
		private Button mBt_dxs_pre;
		private TextView score_text;

		public WorkpaperExerciseDxsAdapter(Context mContext, ArrayList<Question> list) {
			this.mContext = mContext;
			this.mList = list;
		}

		/**
		 * The object removed is the view returned by instantiateItem, which isViewFromObject
		 * matches by identity.
		 */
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

			// Inflated without a parent, then added to the container at index 0 below.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_dxs, null);
			LinearLayout layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
			page_text = (TextView) view.findViewById(R.id.page_text);
			mContent = (TextView) view.findViewById(R.id.content);
			mBt_dxs_next = (Button) view.findViewById(R.id.bt_dxs_next);
			mBt_dxs_pre = (Button) view.findViewById(R.id.bt_dxs_pre);
			score_text = (TextView) view.findViewById(R.id.score_text);
			// The first page hides prev; with one question the same page also relabels next, so it
			// both lacks prev and finishes.
			if (position == 0) {
				mBt_dxs_pre.setVisibility(View.GONE);
			} else {
				mBt_dxs_pre.setVisibility(View.VISIBLE);
			}
			if (position == mList.size() - 1) {
				mBt_dxs_next.setText("返回");
			}
			mBt_dxs_pre.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final and captured per page, so each page's buttons move
					// relative to that page.
					mPager.setCurrentItem(position - 1);
				}
			});
			mBt_dxs_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == mList.size() - 1) {
						finish();
					} else {
						mPager.setCurrentItem(position + 1);
					}
				}
			});

			mRight_answer = (TextView) view.findViewById(R.id.tv_right_answer);
			mAnswer_analytical = (TextView) view.findViewById(R.id.tv_answer_analytical);

			mLayout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);
			mLayout_answer.setVisibility(View.VISIBLE);
			Question homework = mList.get(position);
			layout_check.setTag(homework);
			score_text.setText("得分" + homework.getStudentScore());
			mRight_answer.setText(homework.getRightAnswer());
			String analytical;
			// An empty or null analysis shows a placeholder text instead.
			if (TextUtils.isEmpty(homework.getAnalytical())) {
				analytical = "暂无";
			} else {
				analytical = homework.getAnalytical();
			}
			mAnswer_analytical.setText(
					Html.fromHtml(analytical, new AsynImageGetter(mAnswer_analytical, analytical), null));

			final CheckBox[] checkBox = new CheckBox[] { (CheckBox) view.findViewById(R.id.a_cb),
					(CheckBox) view.findViewById(R.id.b_cb), (CheckBox) view.findViewById(R.id.c_cb),
					(CheckBox) view.findViewById(R.id.d_cb), };

			for (int i = 0; i < checkBox.length; i++) {
				// Checkboxes only display the answer; making them unclickable stops the user from
				// changing the review.
				checkBox[i].setClickable(false);
			}

			mContent.setText(Html.fromHtml(homework.getContent(),
					new AsynImageGetter(mContent, homework.getContent()), null));

			List<QuestionItem> list = homework.getQuestionItemList();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					// At most four options are shown; extra items are ignored, and with fewer
					// items the remaining boxes keep their layout text.
					if (i == 4) {
						break;
					}
					checkBox[i].setText(Html.fromHtml(list.get(i).getContent(),
							new AsynImageGetter(checkBox[i], list.get(i).getContent()), null));
				}
			} else {
				// A null item list clears all four option texts.
				checkBox[0].setText("");
				checkBox[1].setText("");
				checkBox[2].setText("");
				checkBox[3].setText("");
			}

			String answer = homework.getStudentAnswer();
			if (!TextUtils.isEmpty(answer)) {
				// The answer is a comma-separated list of letters, e.g. "A,C" checks the first and
				// third boxes; other tokens are ignored and there is no trimming, so "A, C" checks
				// only A.
				String[] answers = answer.split(",");
				for (int i = 0; i < answers.length; i++) {
					if (answers[i].equals("A")) {
						checkBox[0].setChecked(true);
					} else if (answers[i].equals("B")) {
						checkBox[1].setChecked(true);
					} else if (answers[i].equals("C")) {
						checkBox[2].setChecked(true);
					} else if (answers[i].equals("D")) {
						checkBox[3].setChecked(true);
					}
				}
			}
			// The page counter is 1-based, e.g. position 0 of 5 questions shows as question 1 of
			// 5.
			page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved, and restoreState ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
}
