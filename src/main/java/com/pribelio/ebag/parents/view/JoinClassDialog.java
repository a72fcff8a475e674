/*
 * Lets the user join a class with an invitation code typed into the dialog. The code goes to the
 * server as teacherCode, with this dialog as the callback. On reply code "200", onAfterUIRun reads
 * the class id from the response body. It then writes that id into the stored user entity, saves
 * it, and dismisses. Any other code shows the server message and leaves the dialog open.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入班级对话框
 * 
 */
public class JoinClassDialog extends BaseDialog {
	private Context mContext;
	private EditText class_code_edit;
	private Button join_btn, cancel_btn;
	private String class_code;

	public JoinClassDialog(Context context) {
		super(context);
		mContext = context;
		// The sizes come from dimension resources in pixels. The int cast drops any fractional
		// part.
		int width = (int) context.getResources().getDimension(R.dimen.layout_x_130);// 默认宽度
		int height = (int) context.getResources().getDimension(R.dimen.layout_y_85);// 默认高度
		setSizeParam(R.layout.join_class_dialog, width, height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		class_code_edit = (EditText) findViewById(R.id.class_code_edit);
		join_btn = (Button) findViewById(R.id.join_btn);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		join_btn.setOnClickListener(new mOnClickListener());
		cancel_btn.setOnClickListener(new mOnClickListener());
	}

	@Override
	public void clearData() {
	}

	/**
	 * 加入班级
	 * Function : joinClass
	 * 
	 * @param teacherCode
	 */
	private void joinClass(String teacherCode) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			// The typed invitation code is sent under the key "teacherCode".
			json.put("teacherCode", teacherCode);
			jsonObject.put("body", json.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/clazz/joinClass");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			// this is the callback, so the reply is handled in onAfterUIRun.
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The stored user entity is read on every click, before the button id is even checked.
			UserEntity userEntity = StorageUtil.getInstance().getUserEntity(mContext);
			userEntity.getRole();
			switch (view.getId()) {
			case R.id.join_btn:
				// The trimmed code is kept in class_code, and a blank result is rejected before
				// any request is sent.
				class_code = class_code_edit.getText().toString().trim();
				if (TextUtils.isEmpty(class_code)) {
					ToastUtils.showShort(mContext, "邀请码不能为空！");
					return;
				}
				joinClass(class_code);
				break;
			case R.id.cancel_btn:
				dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);

		if (null != exchangebean && null != exchangebean.callBackContent) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (code.equals("200")) {
					// The response body is itself a JSON string, so it is parsed a second time.
					// optInt returns 0 when "id" is missing, which would save a classId of "0".
					String body = jsonObject.optString("body");
					JSONObject json = new JSONObject(body);
					int id = json.optInt("id");
					UserEntity userEntity = StorageUtil.getInstance().getUserEntity(mContext);
					// The int id is stored as a string, so 42 becomes "42".
					userEntity.setClassId(id + "");
					// The entity is saved back so that later reads see the new class id.
					StorageUtil.getInstance().saveUserEntity(mContext, userEntity);
					ToastUtils.showShort(mContext, "加入成功！");
					dismiss();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

}
