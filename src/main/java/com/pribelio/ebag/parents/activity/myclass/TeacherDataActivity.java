/*
 * Shows one teacher's details: the name, class name and school name arrive as intent extras, while
 * the account number and mobile number come from the portal's user-info service, looked up by the
 * teacher's id. initDatas reads the extras and calls loadData. loadData builds a request envelope
 * (timestamp, stored token and a body string holding userId) and starts it on the inherited
 * exchangeBase. The reply reaches onAfterUIRun, which fills the text views on code "200" and
 * otherwise shows the server message.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherDataActivity extends BaseActivity {
	
	/**
	 * Found once in initViews; their text is set only after a successful reply.
	 */
	private TextView tea_name,tea_ebag_No,tea_sex,tea_phone,tea_className,tea_schoolName;
	private TextView name_tv;
	/**
	 * Extras held in fields until the reply arrives, since the views are filled only then; id is
	 * sent as userId.
	 */
	private String name,className,schoolName,id;
	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_myteacher_layout;
	}

	@Override
	protected void initViews() {
		tea_name = (TextView) findViewById(R.id.teacher_name);
		name_tv = (TextView) findViewById(R.id.name_tv);
		tea_ebag_No = (TextView) findViewById(R.id.teacher_ebag_No);
		tea_sex = (TextView) findViewById(R.id.teacher_sex);
		tea_phone = (TextView) findViewById(R.id.teacher_phone);
		tea_className = (TextView) findViewById(R.id.teacher_className);
		tea_schoolName = (TextView) findViewById(R.id.teacher_schoolName);
	}

	@Override
	protected void bindEvents() {
		
	}

	@Override
	protected void initDatas() {
		setTitle("老师详情");
		name = getIntent().getStringExtra("name");
		className = getIntent().getStringExtra("className");
		schoolName = getIntent().getStringExtra("schoolName");
		id = getIntent().getStringExtra("id");
		// Called after the extras are read, so the request already carries id.
		loadData();
		
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}
	private void loadData(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			String jsonToken = StorageUtil.getInstance().getJsonToken(mContext);
			jsonObject.put("token", jsonToken);
			JSONObject json = new JSONObject();
			json.put("userId", id);
			// The body goes in as a JSON string rather than a nested object, e.g. body =
			// "{\"userId\":\"42\"}".
			jsonObject.put("body",json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://portal.example/ebag-portal/services/user/getUserInfoByUid");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if(null != exchangebean && null != exchangebean.callBackContent){
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				// optString yields "" for a missing key, so a reply without code takes the toast
				// branch.
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if(code.equals("200")){
					String body = jsonObject.optString("body");
					// body is a JSON string that must be parsed a second time; if it is not valid
					// JSON, the catch below skips every view update.
					JSONObject json = new JSONObject(body);
					String userAccount = json.optString("userAccount");
					String mobile = json.optString("mobile");
					name_tv.setText(name);
					tea_name.setText(name);
					tea_ebag_No.setText(userAccount);
					tea_phone.setText(mobile);
					tea_className.setText(className);
					tea_schoolName.setText(schoolName);
				}else{
					ToastUtils.showShort(mContext, message);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
