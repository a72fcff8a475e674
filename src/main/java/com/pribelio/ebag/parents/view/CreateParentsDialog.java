/*
 * Shows a form for a schoolbag number and a relation, and binds a parent only once the server
 * accepts. Confirm rejects blank fields, then sends a request through the inherited exchangeBase
 * with this dialog as the callback. The server reply comes back in onAfterUIRun. On code "200" it
 * passes the shared result map to setResultObj and dismisses. Cancel skips the network and hands
 * over the map right away with action "cancel". An error reply shows the server message and leaves
 * the dialog open for another try.
 */
package com.pribelio.ebag.parents.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定家长对话框
 * 
 */
public class CreateParentsDialog extends BaseDialog implements android.view.View.OnClickListener {
	private static int default_width = 320; // 默认宽度
	private static int default_height = 220;// 默认高度
	private Context mContext;
	private EditText bag_number_et, relation_et;
	private Button confirm2_button, cancel2_button;
	/**
	 * Holds only the "action" key, set to "confirm" or "cancel". The same map object goes to
	 * setResultObj on cancel and on a successful bind.
	 */
	private HashMap<String, String> result;

	public CreateParentsDialog(Context context) {
		super(context);
		mContext = context;
		// The layout given here must hold every id that onCreate looks up with findViewById.
		setSizeParam(R.layout.create_parents_dialog, default_width, default_height);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bag_number_et = (EditText) findViewById(R.id.bag_number_et);
		relation_et = (EditText) findViewById(R.id.relation_et);
		confirm2_button = (Button) findViewById(R.id.confirm2_button);
		confirm2_button.setOnClickListener(this);
		cancel2_button = (Button) findViewById(R.id.cancel2_button);
		cancel2_button.setOnClickListener(this);
		result = new HashMap<String, String>();
	}

	@Override
	public void clearData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm2_button:
			String eeId = bag_number_et.getText().toString().trim();
			String relation = relation_et.getText().toString().trim();
			// The check runs on the trimmed text, so input of only spaces such as "  " becomes ""
			// and is rejected like an empty field.
			if (TextUtils.isEmpty(eeId)) {
				ToastUtils.showShort(mContext, "书包号不能为空");
				return;
			}
			if (TextUtils.isEmpty(relation)) {
				ToastUtils.showShort(mContext, "关系不能为空");
				return;
			}
			// "confirm" is stored before the request, but the map is handed out only when
			// onAfterUIRun sees code "200". If the call fails, the dialog stays open with the map
			// already set.
			result.put("action", "confirm");
			bindParent(eeId, relation);
			break;
		case R.id.cancel2_button:
			result.put("action", "cancel");
			setResultObj(result);
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 绑定家长接口
	 * Function : bindParent
	 * 
	 * @param eeid
	 * @param relation
	 */
	private void bindParent(String eeid, String relation) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Request envelope: a current timestamp, the stored token, and a body that is a
			// serialized JSON string rather than a nested object.
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			JSONObject json = new JSONObject();
			json.put("eeNum", eeid);
			json.put("relation", relation);
			jsonObject.put("body", json.toString());// body最后处理

			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/bingdingParent");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBean.setAction("BIND_PARENT");
			// Passing this as the callback sends the server reply to onAfterUIRun below. The
			// action string "BIND_PARENT" travels on the bean.
			exchangeBase.setContext(mContext);
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);

		// A null bean or empty reply content is ignored, so the dialog stays open with no message.
		if (null != exchangebean && null != exchangebean.callBackContent) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// optString returns "" when "code" is missing, so a reply without a code takes the
				// else branch and toasts the message, which may also be "".
				if (code.equals("200")) {
					ToastUtils.showShort(mContext, "绑定成功");
					setResultObj(result);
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
