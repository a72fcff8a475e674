/*
 * Lets a user who arrived from a WeChat, QQ or Sina Weibo login (chosen by the "flag" extra)
 * either create a new parent account or bind an existing one to that third-party identity.
 * initDatas copies the third-party profile from the launching Intent into fields and sets the
 * platform icon, tip, title and visible inputs according to the "type" extra. A button click sends
 * the request through binding() or create(), chosen by that type. Both build an envelope holding a
 * millis timestamp and a stringified body, then post it through the inherited exchangeBase.
 * onAfterUIRun handles the reply: on code "200" it saves the returned user and opens
 * SelectChildActivity, otherwise it toasts the server message.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.User;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定页面
 *
 */

public class BindingActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEt_user;
	private EditText mEt_pwd;
	private ImageView mIv_thirdly;
	private TextView mTv_tips;
	private Button mBtn_binding;
	private TextView mTv_pwd;
	/**
	 * Mode from the "type" extra; onClick acts only on "create" or "binding", and any other value
	 * makes the button do nothing.
	 */
	private String mType;
	/**
	 * Platform code: 1 WeChat, 2 QQ, 3 Sina Weibo, or -1 when the extra is absent; other values
	 * leave thirdType and unionid out of both requests and keep the default icon and tip.
	 */
	private int mFlag;
	/**
	 * Third-party identity and profile read once in initDatas and copied into the request bodies;
	 * each is null if its extra was not supplied.
	 */
	private String openid;
	private String token;
	private String nickname;
	private String sex;
	private String headUrl;
	private String unionid;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_binding;
	}

	@Override
	protected void initViews() {
		mIv_thirdly = (ImageView) findViewById(R.id.iv_thirdly);
		mTv_tips = (TextView) findViewById(R.id.tv_tips);
		mTv_pwd = (TextView) findViewById(R.id.tv_pwd);
		mBtn_binding = (Button) findViewById(R.id.btn_binding);
		mEt_user = (EditText) findViewById(R.id.et_user);
		mEt_pwd = (EditText) findViewById(R.id.et_pwd);
	}

	@Override
	protected void bindEvents() {
		mBtn_binding.setOnClickListener(this);

	}

	@Override
	protected void initDatas() {
		// Runs after initViews has bound the views, since the switch below writes into mIv_thirdly
		// and mTv_tips.
		Intent intent = getIntent();
		mType = intent.getStringExtra("type");
		openid = intent.getStringExtra("openid");
		token = intent.getStringExtra("token");
		unionid = intent.getStringExtra("unionid");
		nickname = intent.getStringExtra("nickname");
		sex = intent.getStringExtra("sex");
		headUrl = intent.getStringExtra("headIcon");
		mFlag = intent.getIntExtra("flag", -1);
		switch (mFlag) {
		case 1:
			mIv_thirdly.setImageResource(R.drawable.share_weixin);
			mTv_tips.setText("您正在使用微信账号连接至云书包");
			break;
		case 2:
			mIv_thirdly.setImageResource(R.drawable.share_qq);
			mTv_tips.setText("您正在使用QQ账号连接至云书包");
			break;
		case 3:
			mTv_tips.setText("您正在使用新浪微博账号连接至云书包");
			mIv_thirdly.setImageResource(R.drawable.share_sina);
			break;
		default:
			break;
		}
		// Create mode only needs a password, so only the password label is shown; bind mode also
		// reveals the account field that binding() reads.
		if (mType.equals("create")) {
			setTitle("创建账号");
			mTv_pwd.setVisibility(View.VISIBLE);
		} else {
			setTitle("绑定账号");
			mEt_user.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the mode rather than on the clicked view, because the binding button is
		// the only view with this listener.
		switch (mType) {
		case "create":
			create();
			break;
		case "binding":
			binding();
			break;
		}

	}

	/**
	 * Binds an existing account: both fields must be non-empty, otherwise a toast is shown and
	 * nothing is sent.
	 */
	private void binding() {
		String userId = mEt_user.getText().toString();
		String pwd = mEt_pwd.getText().toString();
		if (TextUtils.isEmpty(userId)) {
			ToastUtils.showShort(mContext, "账号不能为空");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showShort(mContext, "密码不能为空");
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			JSONObject json = new JSONObject();
			json.put("loginId", userId);
			json.put("password", pwd);
			// userType follows the account length: a 6-character id sends "1", an 11-character id
			// sends "3".
			if (userId.length() < 10) {
				json.put("userType", "1");
			} else {
				json.put("userType", "3");
			}
			json.put("roleCode", "parent");
			// The push SDK's client id for this device is sent as devicesId, with devicesType
			// fixed at 1.
			String clientId = PushManager.getInstance().getClientid(BindingActivity.this);
			json.put("devicesId", clientId);
			json.put("devicesType", 1);
			json.put("thirdId", openid);
			json.put("accessToken", token);
			// QQ and Sina reuse openid as unionid; only WeChat sends the separate unionid extra.
			if (mFlag == 2) {
				json.put("thirdType", "QQ");
				json.put("unionid", openid);
			} else if (mFlag == 3) {
				json.put("thirdType", "SINA");
				json.put("unionid", openid);
			} else if (mFlag == 1){
				json.put("thirdType", "WX");
				json.put("unionid", unionid);
			}
			// The inner object is nested as a JSON string, not as an object.
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://api.example/ebag-portal/services/user/registerUser");
			exchangeBean.setAction("binding");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建账号
	 */
	private void create() {
		// No account id is read; the nickname, sex and head URL for the new account come from the
		// third-party profile in the Intent.
		String pwd = mEt_pwd.getText().toString();
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showShort(mContext, "密码不能为空");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			JSONObject json = new JSONObject();
			json.put("password", pwd);
			json.put("roleCode", "parent");
			json.put("nickname", nickname);
			json.put("sex", sex);
			json.put("headUrl", headUrl);
			String clientId = PushManager.getInstance().getClientid(BindingActivity.this);
			json.put("devicesId", clientId);
			json.put("devicesType", 1);
			json.put("thirdId", openid);
			json.put("accessToken", token);
			// Here userType is set per platform ("4" QQ, "6" Sina, "5" WeChat) instead of from an
			// id length as in binding().
			if (mFlag == 2) {
				json.put("userType", "4");
				json.put("thirdType", "QQ");
				json.put("unionid", openid);
			} else if (mFlag == 3) {
				json.put("userType", "6");
				json.put("thirdType", "SINA");
				json.put("unionid", openid);
			} else if (mFlag == 1){
				json.put("userType", "5");
				json.put("thirdType", "WX");
				json.put("unionid", unionid);
			}
			jsonObject.put("body", json.toString());
			ExchangeBean exchangeBean = new ExchangeBean();
			exchangeBean.setUrl("https://api.example/ebag-portal/services/user/registerUser");
			exchangeBean.setAction("create");
			exchangeBean.setPostContent(jsonObject.toString());
			exchangeBase.setRequestType("2");
			exchangeBase.start(this, exchangeBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangeBean) {
		super.onAfterUIRun(exchangeBean);
		// Replies to both create and binding arrive here and are handled the same way; a null
		// exchange or null content is ignored without feedback.
		if (exchangeBean != null && exchangeBean.getCallBackContent() != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent());
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if ("200".equals(code)) {
					String body = jsonObject.optString("body");
					Gson gson = new Gson();
					Type type = new TypeToken<User>() {
					}.getType();
					User user = gson.fromJson(body, type);

					// Copies the returned User into a UserEntity and persists it; CheckInActivity
					// later reads the head URL and nickname from this stored entity.
					UserEntity userEntity = new UserEntity();
					userEntity.setUserId(user.getId());
					userEntity.setPassWord(user.getPassword());
					userEntity.setNickName(user.getNickname());
					userEntity.setRole(user.getRoleCode());
					userEntity.setToken(user.getToken());
					userEntity.setLoginId(user.getLoginId());
					userEntity.setHeadUrl(user.getHeadUrl());
					StorageUtil.getInstance().saveUserEntity(BindingActivity.this, userEntity);
					Intent intent = new Intent(mContext, SelectChildActivity.class);
					// 标记需要跳转到主页
					intent.putExtra("jump_2_main", true);
					startActivity(intent);
					// Finishing removes this screen from the back stack once the account is
					// stored.
					finish();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
