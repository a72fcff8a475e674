/*
 * Creates a circle from a name and a description, and closes once the server accepts it. The
 * confirm button trims both fields and passes them to createCircle, which posts them with the
 * stored token. The reply arrives in onAfterUIRun, which finishes the screen on code 200 and
 * otherwise shows the server's message.
 */
package com.pribelio.ebag.parents.activity.circle;

import android.view.View;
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
 * 创建群
 */
public class CreateFlockActivity extends BaseActivity {

	private TextView tv_confirm;
	private EditText flock_et;
	private EditText content_et;
	
	private int page = 1 ;
	@Override
	protected int getInflateLayoutId() {
		return R.layout.create_flock_layout;
	}

	@Override
	protected void initViews() {
		flock_et = (EditText) findViewById(R.id.flock_et);
		content_et = (EditText) findViewById(R.id.content_et);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	}

	@Override
	protected void bindEvents() {
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed and sent without further checks. Each tap sends a new
				// request.
				String flock = flock_et.getText().toString().trim() ;
				String content = content_et.getText().toString().trim() ;
				createCircle(flock, content);
			}
		});
	}

	@Override
	protected void initDatas() {
		setTitle("创建群") ;
		// The confirm view is made visible here, after initViews has looked it up.
		tv_confirm.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected boolean setImmersionType() {
		return true ;
	}
	
	/**
	 * 创建群
	 */
	private void createCircle(String circleName,String detaileInfo) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			// The request field names circleName and detaileInfo are kept exactly as written
			// because they form the request body.
			json.put("circleName", circleName) ;
			json.put("detaileInfo", detaileInfo) ;
			// The fields go under body as a JSON string, the same envelope the circle list request
			// uses.
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/createCircle");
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
		if(exchangebean == null || exchangebean.callBackContent == null ) {
			return ;
		}
		try {
			JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
			String code = jsonObject.optString("code") ;
			String message = jsonObject.optString("message") ;
			// Only code 200 closes the screen. Any other code, including a missing one, shows
			// message and keeps the entered text for another try.
			if(code.equals("200")) {
				ToastUtils.showShort(mContext, "创建成功！") ;
				finish() ;
			}else {
				ToastUtils.showShort(mContext, message) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
