/*
 * Shows the writing task of one paper. It requests the paper detail for the "id" int extra,
 * limited to question type sx. It then joins each question's content and optional requirements
 * into HTML and renders the result in one text view. When no question comes back it shows a fixed
 * no-task message.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.QuestionList;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书写作业: 显示试卷("id")里书写题的内容和要求
 */
public class WriteActivity extends BaseActivity {

	private TextView write_text;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_write;
	}

	@Override
	protected void initViews() {
		write_text = (TextView) findViewById(R.id.write_text);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle("书写作业");
		try {
			JSONObject json = new JSONObject();
			// A missing id extra is sent as 0.
			json.put("paperId", getIntent().getIntExtra("id", 0));
			json.put("questionType", "sx");
			request("https://www.portal.example/ebag-portal/services/exam/getStudentExamPaperDetail", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (code.equals("200")) {
					QuestionList info = new Gson().fromJson(jsonObject.optString("body"), QuestionList.class);
					StringBuilder text = new StringBuilder();
					if (info != null && info.getQuestionList() != null) {
						for (Question q : info.getQuestionList()) {
							// Example: two questions, the first with requirements, give
							// content1<br/>写作要求:req1<br/><br/>content2<br/><br/>; the closing
							// break leaves a blank line between questions.
							text.append(q.getContent()).append("<br/>");
							if (!TextUtils.isEmpty(q.getRequirements())) {
								text.append("写作要求:").append(q.getRequirements()).append("<br/>");
							}
							text.append("<br/>");
						}
					}
					// Empty only when no question came back, because every question adds at least
					// two breaks.
					if (text.length() > 0) {
						// Html.fromHtml turns the br tags into line breaks and also renders any
						// other markup in the content.
						write_text.setText(Html.fromHtml(text.toString()));
					} else {
						write_text.setText("暂无书写作业");
					}
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
