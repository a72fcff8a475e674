/*
 * Shows fill-in-the-blank questions one per page in a ViewPager, taking them from a list extra,
 * from a network fetch keyed by paper id and question type, or, when an error extra is present,
 * from a single question built from intent extras. initView reads the extras and picks the source,
 * initData posts a Volley request whose response parse appends into the list the adapter already
 * holds, then refreshes it. The inner adapter inflates each page, counts blank markers in the
 * content to make one read-only answer row per blank, and fills the rows from a comma-separated
 * answer string. The previous and next buttons on each page move the pager, and next finishes the
 * activity on the last page.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.util.AsynImageGetter;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkpaperExerciseTkActivity extends Activity implements
		View.OnClickListener {

	private String TAG = getClass().getSimpleName();

	private String mQuestionType;
	private ArrayList<Question> mList;
	private ViewPager mPager;
	WorkpaperExerciseTkAdapter mAdapter;
	private Question mQuestion;
	private String mPaperId;
	/**
	 * A non-empty value switches both initView and the adapter into review mode; the mError_
	 * fields below are only applied to pages in that mode.
	 */
	private String mError;
	private String mError_student_answer;
	private String mError_right_answer;
	private String mError_analytical;
	private String mError_content;
	private String mError_redoAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_dx);
		initView();
	}

	private void initView() {
		// 返回按钮事件
		findViewById(R.id.back_text).setOnClickListener(this);
		mPager = (ViewPager) this.findViewById(R.id.contentPager);

		// 接收上个页面传递过来的数据
		Intent intent = getIntent();
		String paperId = intent.getStringExtra("paperId");
		String questionType = intent.getStringExtra("questionType");
		mPaperId = paperId;
		mQuestionType = questionType;

		Bundle b = intent.getExtras();
		// When this list extra is present and not in review mode, it is shown as-is and no request
		// is sent.
		mList = (ArrayList<Question>) b.get("list");
		mError = getIntent().getStringExtra("error");
		mError_student_answer = getIntent().getStringExtra("answer");
		mError_right_answer = getIntent().getStringExtra("rightAnswer");
		mError_analytical = getIntent().getStringExtra("analytical");
		mError_redoAnswer = getIntent().getStringExtra("redoAnswer");
		mError_content = getIntent().getStringExtra("content");
		TextView title = (TextView) findViewById(R.id.title_text);
		if (!TextUtils.isEmpty(mError)) {
			title.setText("错题解析");
			// Review mode discards any passed list and builds one Question holding only the
			// content, so the pager has exactly one page.
			mList = new ArrayList<Question>();
			Question q = new Question();
			q.setContent(mError_content);
			mList.add(q);
		} else {
			title.setText("填空题");
			// The empty list must exist before initData, because parse appends into this same
			// instance rather than replacing it.
			if (mList == null) {
				mList = new ArrayList<Question>();
				initData();
			}
		}
		// The adapter keeps this list reference, so items added later by parse appear once
		// notifyDataSetChanged is called.
		mAdapter = new WorkpaperExerciseTkAdapter(this, mList);
		mPager.setAdapter(mAdapter);
	}

	private void initData() {
		try {
			// Instantiate the RequestQueue.
			final RequestQueue requestQueue = Volley
					.newRequestQueue(getApplicationContext());
			JSONObject json = new JSONObject();
			// The timestamp and stored token sit at the top level, while the query parameters are
			// sent as a JSON string under body, not as a nested object.
			json.put("millis", System.currentTimeMillis());
			json.put("token", StorageUtil.getInstance().getJsonToken(this));

			JSONObject json1 = new JSONObject();
			json1.put("paperId", mPaperId);
			json1.put("questionType", mQuestionType);

			json.put("body", json1.toString());
			Log.d(TAG, "WorkpaperExerciseTkActivity request: " + json1.toString());
			// Request a JSON response from the provided URL.
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
					Request.Method.POST,
					"https://school.example/portal/services/exam/getStudentExamPaperDetail",
					json,

					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// A new queue is created for each call, so it is stopped after its
							// single response or error.
							requestQueue.stop();
							parse(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							requestQueue.stop();
							Log.e(TAG, error.getMessage(), error);
							Toast.makeText(WorkpaperExerciseTkActivity.this, "获取题目失败，请返回后重试", Toast.LENGTH_SHORT).show();
						}
					}) {

				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
					return headers;
				}
			};
			// Add the request to the RequestQueue.
			requestQueue.add(jsonRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parse(JSONObject response) {
		Log.d(TAG, "WorkpaperExerciseTkActivity response -> " + response.toString());
		try {
			// The code is compared as a string; any other or missing code leaves the list
			// unchanged and shows no message.
			JSONObject obj = new JSONObject(response.toString());
			String code = obj.optString("code");
			if (code.equals("200")) {
				String body = obj.optString("body");
				Gson gson = new Gson();
				// TypeToken carries the target type for Gson to map the body string onto
				// QuestionList.
				Type type = new TypeToken<QuestionList>() {
				}.getType();
				QuestionList info = gson.fromJson(body, type);
				List<Question> list = info.getQuestionList();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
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

	class WorkpaperExerciseTkAdapter extends PagerAdapter {

		private Context mContext;

		/**
		 * The same instance as the activity's mList, so appends made in parse change what getCount
		 * and instantiateItem see.
		 */
		private ArrayList<Question> mList;

		public WorkpaperExerciseTkAdapter(Context context,
				ArrayList<Question> list) {
			this.mContext = context;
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
			return mList != null ? mList.size() : 0;
		}

		/**
		 * These view fields are reassigned on every instantiateItem call and refer only to the
		 * page being built; the ViewPager also builds neighbouring pages, so they do not track the
		 * visible one.
		 */
		private TextView mContent;
		private LinearLayout mLayout_answer;
		private TextView mRight_answer;
		private TextView mAnswer_analytical;
		private Button bt_tk_next;
		private Button bt_tk_pre;
		private RelativeLayout mRl;
		private LinearLayout mLayout_input_answer;
		/**
		 * Running total filled by countStr and reset to 0 after the answer rows are built; without
		 * the reset the next page would add its blanks to this page's count.
		 */
		private int count;
		private TextView page_text;
		private TextView score_text;

		// Adds the number of occurrences of strWord in str to count
		private void countStr(String str, String strWord) {
			// Each match adds one and recurses on the text after it, so "a ___ b ___" gives 2, and
			// a run of five underscores counts once because only two underscores remain after the
			// first match.
			if (str.indexOf(strWord) != -1) {
				count++;
				str = str
						.substring(str.indexOf(strWord) + strWord.length());
				countStr(str, strWord);
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.item_exercise_tk, null);
			page_text = (TextView) view.findViewById(R.id.page_text);
			mContent = (TextView) view.findViewById(R.id.content);
			bt_tk_next = (Button) view.findViewById(R.id.bt_tk_next);
			bt_tk_pre = (Button) view.findViewById(R.id.bt_tk_pre);
			score_text = (TextView) view.findViewById(R.id.score_text);
			mLayout_input_answer = (LinearLayout) view
					.findViewById(R.id.layout_input_answer);
			mRight_answer = (TextView) view.findViewById(R.id.tv_right_answer);
			mAnswer_analytical = (TextView) view
					.findViewById(R.id.tv_answer_analytical);

			mLayout_answer = (LinearLayout) view
					.findViewById(R.id.layout_answer);
			mLayout_answer.setVisibility(View.VISIBLE);

			mRl = (RelativeLayout) view.findViewById(R.id.item_exercise_tk_rl);
			
			// In review mode the score and the block under mRl are hidden, and the redone answers
			// are shown instead.
			if (!TextUtils.isEmpty(mError)) {
				mRl.setVisibility(View.GONE);
				score_text.setVisibility(View.GONE);
				view.findViewById(R.id.item_exercise_tk_checked_title).setVisibility(
						View.VISIBLE);
				view.findViewById(R.id.item_exercise_tk_checked_line).setVisibility(View.VISIBLE);
				TextView tv = (TextView) view
						.findViewById(R.id.item_exercise_tk_checked_answer);
				tv.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mError_redoAnswer)){
					// Redone answers "x,y" are shown as 1、（x）2、（y）.
					String[] split = mError_redoAnswer.split(",");
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < split.length; i++) {
						sb.append(i + 1).append("、（")
								.append(split[i]).append("）");
					}
					tv.setText(sb.toString());
				}else{
					tv.setText("还未重做");
				}
			}
			
			if (position == 0) {
				bt_tk_pre.setVisibility(View.GONE);
			} else {
				bt_tk_pre.setVisibility(View.VISIBLE);
			}
			// Only the last page relabels next; its click handler checks the same condition to
			// finish instead of paging.
			if (position == mList.size() - 1) {
				bt_tk_next.setText("返回");
			}

			final Question q = mList.get(position);

			bt_tk_pre.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured per page, so each page's buttons move relative to that
					// page, not to the pager's current item.
					mPager.setCurrentItem(position - 1);
				}
			});
			bt_tk_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position == mList.size() - 1) {
						WorkpaperExerciseTkActivity.this.finish();
					} else {
						mPager.setCurrentItem(position + 1);
					}
				}
			});

			score_text.setText("得分" + q.getStudentScore());
			
			if (!TextUtils.isEmpty((q.getRightAnswer()))) {
				// AsynImageGetter receives the target view and the HTML, so images inside the
				// answer can be loaded for that view.
				mRight_answer.setText(Html.fromHtml(q.getRightAnswer(),
						new AsynImageGetter(mRight_answer, q.getRightAnswer()),
						null));
			} else {
				mRight_answer.setText("暂无");
			}

			String analytical = q.getAnalytical();

			if (!TextUtils.isEmpty(analytical)) {
				mAnswer_analytical.setText(Html.fromHtml(analytical,
						new AsynImageGetter(mAnswer_analytical, analytical),
						null));
			} else {
				mAnswer_analytical.setText("暂无");
			}
			
			String content = q.getContent();
			countStr(content, "___");

			String[] split = null;
			String answer = q.getStudentAnswer();
			// In review mode the right answer and analysis from the extras overwrite the ones set
			// above from the question, and the student answer also comes from the extras.
			if (!TextUtils.isEmpty(mError)) {
				String[] rightAnswers = mError_right_answer.split(",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < rightAnswers.length; i++) {
					sb.append(i + 1).append("、（")
							.append(rightAnswers[i]).append("）");
				}
				mRight_answer.setText(sb.toString());
				mAnswer_analytical.setText(Html.fromHtml(mError_analytical,
						new AsynImageGetter(mAnswer_analytical, mError_analytical),
						null));
				answer = mError_student_answer;
			}
			if (!TextUtils.isEmpty(answer)) {
				split = answer.split(",");
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = (int) mContext.getResources().getDimension(
					R.dimen.layout_y_15);
			// Each row gets a disabled EditText, so answers are displayed but cannot be edited.
			for (int i = 0; i < count; i++) {
				View inflate = View.inflate(mContext, R.layout.item_tk_answer,
						null);
				TextView tv = (TextView) inflate
						.findViewById(R.id.tv_number_tk);
				tv.setText((i + 1) + "、");
				EditText et = (EditText) inflate.findViewById(R.id.edit_answer);
				// Answers match blanks by index: with answer "a,b" and three blanks, rows 1 and 2
				// show a and b and row 3 stays empty; answers beyond the blank count are not
				// shown.
				if (split != null && i < split.length) {
					et.setText(split[i]);
				}
				et.setEnabled(false);
				inflate.setLayoutParams(params);
				mLayout_input_answer.addView(inflate);
			}
			count = 0;
			mContent.setText(Html.fromHtml(content, new AsynImageGetter(
					mContent, content), null));
			// Page label uses 1-based position over the current list size, for example 第2/5题 for
			// position 1 of 5.
			page_text.setText("第" + (position + 1) + "/" + mList.size() + "题");

			((ViewPager) container).addView(view, 0);
			// The page view itself is the key object, which isViewFromObject matches by identity
			// and destroyItem removes from the pager.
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
			// No adapter state is saved, so restoreState has nothing to read back.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
