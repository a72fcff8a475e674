/*
 * Lets the user report an error in one question. The question id arrives as the int extra "id",
 * the user types a remark, and the submit button posts both to the question-error service. The
 * click handler refuses an empty remark before correct builds the request, which is tagged with
 * the action "QUESTION_CORRECT". onAfterUIRun handles only replies carrying that action: it closes
 * the screen on code "200" and otherwise shows the server message.
 */
package com.pribelio.ebag.parents.activity.tihai;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试题纠错
 */
public class CorrectActivity extends BaseActivity {
	
	private TextView mTv_number;//题目编号
	private EditText mEt_remark;//反馈内容
	private Button mBtn_submit;//提交
	/**
	 * 0 means no id was passed; the number label then keeps its layout text, and a submit sends
	 * questionId 0.
	 */
	private int mQuestionId;//题目ID号
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_correct;
	}

	@Override
	protected void initViews() {
		setTitle("试题纠错");
		mTv_number = (TextView) findViewById(R.id.number_text);
		mEt_remark = (EditText) findViewById(R.id.et_remark);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void bindEvents() {
		mBtn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String data = mEt_remark.getText().toString();
				// isEmpty counts spaces as content, while correct trims the remark, so a remark of
				// only spaces passes this check and is sent as "".
				if(TextUtils.isEmpty(data)){
					ToastUtils.showShort(mContext, "请填写反馈内容");
				}else{
					correct();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		mQuestionId = getIntent().getIntExtra("id", 0);
		if(mQuestionId != 0){
			mTv_number.setText("试题编号:"+mQuestionId);
		}
	}

	/**
	 * 试题纠错
	 */
	private void correct() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("millis", System.currentTimeMillis());
			String jsonToken = StorageUtil.getInstance().getJsonToken(mContext);
			jsonObject.put("token", jsonToken);
			//body
			JSONObject json = new JSONObject();
			// questionId goes in as a number and remark as trimmed text; the body object is then
			// stored as a string inside the envelope.
			json.put("questionId", mQuestionId);//题目ID
			json.put("remark", mEt_remark.getText().toString().trim());
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://portal.example/ebag-portal/services/question/addQuestionError");
			// The action tag is what onAfterUIRun checks to pick out the reply to this request.
			exchangeBean.setAction("QUESTION_CORRECT");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if(null != exchangebean && null != exchangebean.getCallBackContent()){
			if(exchangebean.getAction().equals("QUESTION_CORRECT")){
				try {
					JSONObject object = new JSONObject(exchangebean.getCallBackContent());
					String code = object.optString("code");
					String message = object.optString("message");
					// The constant is compared first, so a missing code ("" from optString) simply
					// takes the toast branch.
					if("200".equals(code)){
						ToastUtils.showShort(mContext,"提交反馈成功，我们会及时处理!");
						// Finishing only on success keeps the remark on screen for a retry after
						// an error message.
						finish();
					}else{
						ToastUtils.showShort(mContext, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}
	
}
