/*
 * Shows the questions of one exam paper and handles three buttons per question. initDatas sets the
 * title from the "title" extra and requests the paper named by the "id" string extra. The reply is
 * parsed by Gson into a QuestionList and copied into the adapter's own list. A click toggles an
 * analysis area, opens CorrectActivity with the question id, or passes the row's question and
 * button to favourite. Replies tagged FAVORIT go to favouriteReplied before the code is checked,
 * so that handler also sees failures.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.CorrectActivity;
import com.pribelio.ebag.parents.adapter.tihai.TiHaiAdapter;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷详情: 试卷("id")的题目列表，标题来自 "title"
 */
public class TaskDetailActivity extends BaseActivity {

	private ListView question_list;
	private TextView tv_empty;
	private TiHaiAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_task_detail;
	}

	@Override
	protected void initViews() {
		question_list = (ListView) findViewById(R.id.question_list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle(getIntent().getStringExtra("title"));
		// The adapter owns its list; this class fills it through getList.
		adapter = new TiHaiAdapter(mContext, new mOnClickListener());
		question_list.setAdapter(adapter);
		loadData(getIntent().getStringExtra("id"));
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	/**
	 * 查看解析: tag 是解析区; 纠错: tag 是题目 id; 收藏: tag 是行号
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.check_parsing_btn) {
				// Here the tag is the analysis area itself, so that view is toggled directly.
				View parsing = (View) v.getTag();
				Button btn = (Button) v;
				if (parsing.getVisibility() == View.VISIBLE) {
					btn.setText("查看解析");
					parsing.setVisibility(View.GONE);
				} else {
					btn.setText("隐藏解析");
					parsing.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == R.id.correct_btn) {
				Intent intent = new Intent(mContext, CorrectActivity.class);
				// The tag must be an Integer question id; it is unboxed and sent as the "id"
				// extra.
				intent.putExtra("id", (int) v.getTag());
				startActivity(intent);
			} else if (v.getId() == R.id.collect_btn) {
				try {
					// The tag is a row index into the adapter's current list, so it only matches
					// the question the row was bound with.
					favourite((Button) v, adapter.getList().get((int) v.getTag()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadData(String paperId) {
		try {
			JSONObject json = new JSONObject();
			json.put("paperId", paperId);
			// The action is null, so any reply not tagged FAVORIT is handled as the paper detail.
			request("https://www.portal.example/ebag-portal/services/exam/getStudentExamPaperDetail", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// The constant comes first because the detail request has a null action, and
				// calling equals on that would throw.
				if ("FAVORIT".equals(exchangebean.getAction())) {
					favouriteReplied(jsonObject);
				} else if (code.equals("200")) {
					QuestionList info = new Gson().fromJson(jsonObject.optString("body"), QuestionList.class);
					// Cleared even when the new body has no questions, so an empty paper shows the
					// empty text.
					adapter.clearAll();
					if (info != null && info.getQuestionList() != null) {
						adapter.getList().addAll(info.getQuestionList());
					}
					tv_empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
