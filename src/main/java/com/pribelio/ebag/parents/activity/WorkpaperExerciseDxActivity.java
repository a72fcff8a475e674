/*
 * Shows a read-only review of single-choice questions, one question per ViewPager page. The
 * activity reads an ArrayList of Question from the Intent extra "list" and hands it to the inner
 * adapter. The adapter builds each page on demand: HTML-rendered question and options, the score,
 * the right and student answers as letter images, the analysis, and previous/next buttons. The
 * option buttons cannot be clicked and only display checks. Both the title's back control and the
 * next button on the last page finish the activity.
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
import android.widget.ImageView;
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

/**
 * Needed for the cast of the untyped Intent extra to ArrayList<Question> in initView.
 */
@SuppressWarnings("unchecked")
public class WorkpaperExerciseDxActivity extends Activity implements OnClickListener {
	private ViewPager mPager;
	/**
	 * Same list instance that the adapter indexes, so page positions match list indexes.
	 */
	private ArrayList<Question> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_dx);
		initView();
	}

	private void initView() {
		findViewById(R.id.back_text).setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.contentPager);
		((TextView) findViewById(R.id.title_text)).setText("单选题");
		// Expects the launching Intent to carry extras with a "list" entry; the value is cast
		// without a type check.
		mList = (ArrayList<Question>) getIntent().getExtras().get("list");
		WorkpaperExerciseDxAdapter adapter = new WorkpaperExerciseDxAdapter(this, mList);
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
	 * Inner class, so its click listeners can reach the activity's mPager and call finish().
	 */
	class WorkpaperExerciseDxAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<Question> mList;
		/**
		 * These view fields are reassigned each time instantiateItem runs, so between calls they
		 * refer to the most recently built page; each page's own listeners capture position, not
		 * these fields.
		 */
		private Button bt_dx_next, bt_dx_pre;
		private TextView page_text, mContent, score_text;
		private LinearLayout mLayout_answer;
		private RadioGroup mRadioOption;
		private RadioButton mRadioA, mRadioB, mRadioC, mRadioD;
		private TextView mAnswer_analytical;
		private ImageView mIv_rightAnswer, mIv_studentAnswer;

		public WorkpaperExerciseDxAdapter(Context mContext, ArrayList<Question> list) {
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
			// Inflates with a null parent; the ViewPager gets the view through addView at the end
			// of this method.
			View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_exercise_dx, null);
			bt_dx_next = (Button) view.findViewById(R.id.bt_dx_next);
			bt_dx_pre = (Button) view.findViewById(R.id.bt_dx_pre);
			page_text = (TextView) view.findViewById(R.id.page_text);
			mContent = (TextView) view.findViewById(R.id.content);
			score_text = (TextView) view.findViewById(R.id.score_text);
			mAnswer_analytical = (TextView) view.findViewById(R.id.tv_answer_analytical);// 答案解析
			mIv_rightAnswer = (ImageView) view.findViewById(R.id.item_exercise_dx_right_answer);// 正确答案
			mIv_studentAnswer = (ImageView) view.findViewById(R.id.item_exercise_dx_student_answer);// 学生答案
			mLayout_answer = (LinearLayout) view.findViewById(R.id.layout_answer);// 答案布局
			mLayout_answer.setVisibility(View.VISIBLE);
			mRadioOption = (RadioGroup) view.findViewById(R.id.radio_option);
			mRadioA = (RadioButton) view.findViewById(R.id.radio_a);
			mRadioB = (RadioButton) view.findViewById(R.id.radio_b);
			mRadioC = (RadioButton) view.findViewById(R.id.radio_c);
			mRadioD = (RadioButton) view.findViewById(R.id.radio_d);
			// Making every option non-clickable keeps the checks set below as a display that the
			// reader cannot change.
			mRadioA.setClickable(false);
			mRadioB.setClickable(false);
			mRadioC.setClickable(false);
			mRadioD.setClickable(false);
			// Below, the right answer (only "A" to "D") checks its radio button and sets a
			// *_selected image; any other value leaves both unchanged.
			Question homework = mList.get(position);
			mRadioOption.setTag(homework);
			score_text.setText("得分" + homework.getStudentScore());
			// 设置正确答案
			switch (homework.getRightAnswer()) {
			case "A":
				mRadioA.setChecked(true);
				mIv_rightAnswer.setImageResource(R.drawable.a_selected);
				break;
			case "B":
				mRadioB.setChecked(true);
				mIv_rightAnswer.setImageResource(R.drawable.b_selected);
				break;
			case "C":
				mRadioC.setChecked(true);
				mIv_rightAnswer.setImageResource(R.drawable.c_selected);
				break;
			case "D":
				mRadioD.setChecked(true);
				mIv_rightAnswer.setImageResource(R.drawable.d_selected);
				break;
			default:
				break;
			}

			// 设置学生答案
			if (homework.getStudentAnswer() != null) {
				// The student's letter selects the matching *_unselected image; a null or other
				// answer leaves the image as inflated.
				switch (homework.getStudentAnswer()) {
				case "A":
					mIv_studentAnswer.setImageResource(R.drawable.a_unselected);
					break;
				case "B":
					mIv_studentAnswer.setImageResource(R.drawable.b_unselected);
					break;
				case "C":
					mIv_studentAnswer.setImageResource(R.drawable.c_unselected);
					break;
				case "D":
					mIv_studentAnswer.setImageResource(R.drawable.d_unselected);
					break;
				default:
					break;
				}
			}

			// 设置答案解析
			String analytical;
			// An empty or null analysis is replaced by "暂无" before HTML rendering, so the analysis
			// view is never left blank.
			if(TextUtils.isEmpty(homework.getAnalytical())){
				analytical = "暂无";
			}else{
				analytical = homework.getAnalytical();
			}
			// Html.fromHtml is given an AsynImageGetter built from the target view and the same
			// text to supply images for img tags; null means no custom tag handler.
			mAnswer_analytical.setText(Html.fromHtml(analytical, new AsynImageGetter(
					mAnswer_analytical, analytical), null));
			// The first page has no previous question, so its previous button is removed from the
			// layout.
			if (position == 0) {
				bt_dx_pre.setVisibility(View.GONE);
			} else {
				bt_dx_pre.setVisibility(View.VISIBLE);
			}
			// On the last page the next button is relabelled "返回" and, in its listener, finishes
			// instead of paging, e.g. with 5 questions, position 4 finishes.
			if (position == mList.size() - 1) {
				bt_dx_next.setText("返回");
			}
			bt_dx_pre.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position - 1);
				}
			});
			bt_dx_next.setOnClickListener(new OnClickListener() {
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
				int size = list.size();
				// Fills one radio button per option in order A to D and hides the unused ones; a
				// size of 0 or more than 4 matches no case, so all four keep their layout text and
				// visibility.
				switch (size) {
				case 1:
					mRadioA.setText(Html.fromHtml(list.get(0).getContent(),
							new AsynImageGetter(mRadioA, list.get(0).getContent()), null));
					mRadioB.setVisibility(View.GONE);
					mRadioC.setVisibility(View.GONE);
					mRadioD.setVisibility(View.GONE);
					break;
				case 2:
					mRadioA.setText(Html.fromHtml(list.get(0).getContent(),
							new AsynImageGetter(mRadioA, list.get(0).getContent()), null));
					mRadioB.setText(Html.fromHtml(list.get(1).getContent(),
							new AsynImageGetter(mRadioB, list.get(1).getContent()), null));
					mRadioC.setVisibility(View.GONE);
					mRadioD.setVisibility(View.GONE);
					break;
				case 3:
					mRadioA.setText(Html.fromHtml(list.get(0).getContent(),
							new AsynImageGetter(mRadioA, list.get(0).getContent()), null));
					mRadioB.setText(Html.fromHtml(list.get(1).getContent(),
							new AsynImageGetter(mRadioB, list.get(1).getContent()), null));
					mRadioC.setText(Html.fromHtml(list.get(2).getContent(),
							new AsynImageGetter(mRadioC, list.get(2).getContent()), null));
					mRadioD.setVisibility(View.GONE);
					break;
				case 4:
					mRadioA.setText(Html.fromHtml(list.get(0).getContent(),
							new AsynImageGetter(mRadioA, list.get(0).getContent()), null));
					mRadioB.setText(Html.fromHtml(list.get(1).getContent(),
							new AsynImageGetter(mRadioB, list.get(1).getContent()), null));
					mRadioC.setText(Html.fromHtml(list.get(2).getContent(),
							new AsynImageGetter(mRadioC, list.get(2).getContent()), null));
					mRadioD.setText(Html.fromHtml(list.get(3).getContent(),
							new AsynImageGetter(mRadioD, list.get(3).getContent()), null));
					break;
				}
			} else {
				// With no option list, the four labels are blanked but stay visible.
				mRadioA.setText("");
				mRadioB.setText("");
				mRadioC.setText("");
				mRadioD.setText("");
			}
			// Runs after the right-answer check, so when the student answered "A" to "D" the
			// student's choice is the last check made on the group.
			String answer = homework.getStudentAnswer();
			if (answer != null) {
				if (answer.equals("A")) {
					mRadioA.setChecked(true);
				} else if (answer.equals("B")) {
					mRadioB.setChecked(true);
				} else if (answer.equals("C")) {
					mRadioC.setChecked(true);
				} else if (answer.equals("D")) {
					mRadioD.setChecked(true);
				}
			}
			// One-based counter, e.g. position 2 of 5 shows "第3/5题".
			page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to match a view
			// to its key object.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
