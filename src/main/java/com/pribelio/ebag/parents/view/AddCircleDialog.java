/*
 * Shows a fixed-size dialog where the user types text for a circle and either confirms or cancels.
 * Confirm builds a JSON request holding a timestamp, the stored token and a body string with the
 * circle id and the content, then hands it to the inherited exchangeBase. The reply comes back
 * through onAfterUIRun, which shows the server's message and closes the dialog only when the code
 * is "200". The context passed in must be an Activity whose intent carries a numeric "id" string
 * extra.
 */
package com.pribelio.ebag.parents.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class AddCircleDialog extends BaseDialog implements View.OnClickListener{
	private Context mContext;
	/**
	 * Sizes are in dp; setSizeParam multiplies them by screen density, so 300 at density 2.0
	 * becomes 600 px wide.
	 */
	private static int default_width=300;
	private static int default_height=240;
	private EditText circle_content;//圈子内容
	private Button confirm_btn;//确认添加
	private Button add_cancel_btn;//取消添加

	private String content;//圈子内容
	
	public AddCircleDialog(Context context) {
		super(context);
		mContext=context;
		// The layout is set in the constructor, so the findViewById calls in onCreate can find the
		// widgets.
		setSizeParam(R.layout.add_circle_dialog,default_width,
                default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		circle_content = (EditText) findViewById(R.id.circle_content);
		confirm_btn = (Button) findViewById(R.id.add_confirm);
		add_cancel_btn = (Button) findViewById(R.id.add_cancel_btn);

		// Each button gets its own listener instance, and that instance switches on the clicked
		// view's id.
		confirm_btn.setOnClickListener(new mOnClickListener());
		add_cancel_btn.setOnClickListener(new mOnClickListener());
	}
	
	/**
	 * 查询圈子里的学生
	 * @param id 圈子id
	 */
	private void addCircle(int id,String content){

		try{
			JSONObject requestJSon = new JSONObject();
			requestJSon.put("millis", System.currentTimeMillis());
			requestJSon.put("token", StorageUtil.getInstance().getJsonToken(mContext));

			JSONObject dataJson = new JSONObject();
			
			dataJson.put("circleId", id);
			dataJson.put("content", content);

			// The body goes in as a JSON string rather than a nested object, so the posted text
			// holds escaped JSON.
			requestJSon.put("body", dataJson.toString());

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.cloud-satchel.example/ebag-portal/services/user/seachUsersByCircleId");
			exchangeBean.setAction("USER_CIRCLE");
			exchangeBean.setPostContent(requestJSon.toString());

			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			// Passing this as the listener routes the callbacks to BaseDialog, which shows and
			// hides the waiting dialog and logs the reply.
			exchangeBase.start(this, exchangeBean);
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		// The super call runs first, so the waiting dialog is closed and a connection failure is
		// reported before the reply is parsed.
		super.onAfterUIRun(exchangebean);
		if (null != exchangebean && null != exchangebean.callBackContent) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				ToastUtils.showShort(mContext, jsonObject.optString("message"));
				// optString returns an empty string when "code" is absent, so a reply without it
				// leaves the dialog open.
				if (jsonObject.optString("code").equals("200")) {
					dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clearData() {
		
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
	
	/**点击事件监听*/
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_confirm://添加
				// Confirm sends the trimmed text for the circle the page was opened with (its
				// "id" extra); the dialog closes when the join succeeds.
				content=circle_content.getText().toString().trim();
				// The cast fails if mContext is not an Activity, and parseInt throws if the "id"
				// extra is missing or not numeric.
				addCircle(Integer.parseInt(((Activity) mContext).getIntent().getStringExtra("id")), content);
				break;
			case R.id.add_cancel_btn://取消添加
				AddCircleDialog.this.dismiss();
				break;
			default:
				break;
			}
			
		}
		
	}
}
