/*
 * Resets a forgotten password with two requests. One asks for an SMS code for the entered phone
 * number; the other sends the phone, code and new password. A single click listener serves both
 * buttons, checks the input first and tags each request with an action name, which onAfterUIRun
 * branches on. A failed code request resets the countdown so the user can retry at once, and a
 * successful reset closes the screen.
 */
package com.pribelio.ebag.parents.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.TimerView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码: 手机号收验证码后设置新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText phone_edit, code_edit, password_edit;
	private TimerView get_code;
	private Button reset_btn;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_forget_password;
	}

	@Override
	protected void initViews() {
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		get_code = (TimerView) findViewById(R.id.get_code);
		reset_btn = (Button) findViewById(R.id.reset_btn);
	}

	@Override
	protected void bindEvents() {
		// One listener class serves both buttons; onClick tells them apart by view id.
		get_code.setOnClickListener(new mOnClickListener());
		reset_btn.setOnClickListener(new mOnClickListener());
	}

	@Override
	protected void initDatas() {
		setTitle("忘记密码");
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Read once for both branches and trimmed, so input made only of spaces counts as
			// empty.
			String phone = phone_edit.getText().toString().trim();
			switch (v.getId()) {
				case R.id.get_code:
					if (TextUtils.isEmpty(phone)) {
						ToastUtils.showShort(mContext, "手机号码不能为空");
					} else {
						// The countdown starts before the reply arrives, which blocks repeat taps
						// while the request runs; a failure reply resets it.
						get_code.startTimer();
						sendCode(phone);
					}
					break;
				case R.id.reset_btn:
					String code = code_edit.getText().toString().trim();
					String password = password_edit.getText().toString().trim();
					if (TextUtils.isEmpty(phone)) {
						ToastUtils.showShort(mContext, "手机号码不能为空");
					} else if (TextUtils.isEmpty(code)) {
						ToastUtils.showShort(mContext, "请填写验证码");
					} else if (password.length() < 6 || password.length() > 10) {
						ToastUtils.showShort(mContext, "请输入6-10位密码");
					} else {
						resetPassword(phone, code, password);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 发送验证码，请求体和注册时一样
	 */
	private void sendCode(String phone) {
		try {
			JSONObject body = new JSONObject();
			body.put("accountNum", phone);
			body.put("msgType", 1);
			body.put("sendType", 1);
			request("https://api.example/ebag-portal/services/user/sendSmsCode", "SEND_CODE", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword(String phone, String code, String password) {
		try {
			JSONObject body = new JSONObject();
			body.put("mobile", phone);
			body.put("code", code);
			body.put("password", password);
			request("https://api.example/ebag-portal/services/user/resetPassword", "RESET_PASSWORD", body);
		} catch (JSONException e) {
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
				// The actions match the names passed to request in sendCode and resetPassword.
				if (exchangebean.getAction().equals("SEND_CODE")) {
					// Nothing is shown on success; the running timer is the only feedback.
					if (!code.equals("200")) {
						// 发送失败时可以马上重新获取
						get_code.resetTimer();
						ToastUtils.showShort(mContext, message);
					}
				} else if (exchangebean.getAction().equals("RESET_PASSWORD")) {
					if (code.equals("200")) {
						ToastUtils.showShort(mContext, "密码重置成功");
						finish();
					} else {
						ToastUtils.showShort(mContext, message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
