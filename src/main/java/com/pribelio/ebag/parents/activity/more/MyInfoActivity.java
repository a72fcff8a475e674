/*
 * Shows a user's profile in one of two modes, chosen by whether the "id" extra is present. Without
 * it, the locally stored user supplies the head image, nickname and account at once, and the
 * remaining fields come from the server. In that mode each row opens an editor whose result is
 * written back into the screen. With it, that user's server profile fills a read-only screen and
 * the school row is hidden. initDatas branches on userId, which is assigned only in bindEvents.
 * The profile request carries no action tag, so every reply reaching onAfterUIRun is treated as
 * the profile.
 */
package com.pribelio.ebag.parents.activity.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料。没有 "id" 时是自己的资料(本地保存的用户)，各行可修改；
 * 有 "id" 时只读显示该用户的资料
 */
public class MyInfoActivity extends BaseActivity {

	/**
	 * Request codes for the editor. onActivityResult uses them to know which row the returned
	 * value belongs to.
	 */
	private static final int EDIT_NICKNAME = 1;
	private static final int EDIT_TELEPHONE = 2;
	private static final int EDIT_ADDRESS = 3;
	private static final int EDIT_SEX = 4;

	private ImageView head_img;
	private TextView nickname_text, account_text, telephone_text, address_text, sex_text;
	private LinearLayout nickname_ll, telephone_ll, address_ll, sex_ll, school_ll;
	/**
	 * Null for the user's own profile, otherwise the other user's id. It decides editability, the
	 * title, and whether the account text comes from the server.
	 */
	private String userId;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_my_info;
	}

	@Override
	protected void initViews() {
		head_img = (ImageView) findViewById(R.id.head_img);
		nickname_text = (TextView) findViewById(R.id.nickname_text);
		account_text = (TextView) findViewById(R.id.account_text);
		telephone_text = (TextView) findViewById(R.id.telephone_text);
		address_text = (TextView) findViewById(R.id.address_text);
		sex_text = (TextView) findViewById(R.id.sex_text);
		nickname_ll = (LinearLayout) findViewById(R.id.nickname_ll);
		telephone_ll = (LinearLayout) findViewById(R.id.telephone_ll);
		address_ll = (LinearLayout) findViewById(R.id.address_ll);
		sex_ll = (LinearLayout) findViewById(R.id.sex_ll);
		school_ll = (LinearLayout) findViewById(R.id.school_ll);
	}

	@Override
	protected void bindEvents() {
		userId = getIntent().getStringExtra("id");
		// 别人的资料只读
		if (userId == null) {
			nickname_ll.setOnClickListener(new mOnClickListener());
			telephone_ll.setOnClickListener(new mOnClickListener());
			address_ll.setOnClickListener(new mOnClickListener());
			sex_ll.setOnClickListener(new mOnClickListener());
			school_ll.setOnClickListener(new mOnClickListener());
		}
	}

	@Override
	protected void initDatas() {
		if (userId == null) {
			setTitle("个人资料");
			UserEntity userEntity = StorageUtil.getInstance().getUserEntity(mContext);
			ImageLoadingUtil.loadingImg(head_img, userEntity.getHeadUrl(), R.drawable.default_image);
			nickname_text.setText(userEntity.getNickName());
			account_text.setText(userEntity.getLoginId());
			// 电话、住址、性别只在服务器上
			loadUser(String.valueOf(userEntity.getUserId()));
		} else {
			setTitle("个人信息");
			school_ll.setVisibility(View.GONE);
			loadUser(userId);
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.nickname_ll:
					edit("nickname", nickname_text, EDIT_NICKNAME);
					break;
				case R.id.telephone_ll:
					edit("telephone", telephone_text, EDIT_TELEPHONE);
					break;
				case R.id.address_ll:
					// The key sent is the same field name the profile reply is read with.
					edit("nAddress", address_text, EDIT_ADDRESS);
					break;
				case R.id.sex_ll:
					edit("sex", sex_text, EDIT_SEX);
					break;
				case R.id.school_ll:
					IntentUtils.start_activity(mContext, SchoolInfoActivity.class);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 打开修改页，key/value 是 SetPersonalActivity 的附加值
	 */
	private void edit(String key, TextView valueText, int requestCode) {
		Intent intent = new Intent(mContext, SetPersonalActivity.class);
		intent.putExtra("key", key);
		// The editor starts from whatever the row currently shows, which may still be empty if the
		// profile reply has not arrived.
		intent.putExtra("value", valueText.getText().toString());
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, or one that returns no data, leaves the screen unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String result = data.getStringExtra("result");
		switch (requestCode) {
			case EDIT_NICKNAME:
				nickname_text.setText(result);
				// 昵称也保存在本地用户里(更多页显示它)
				UserEntity userEntity = StorageUtil.getInstance().getUserEntity(mContext);
				userEntity.setNickName(result);
				StorageUtil.getInstance().saveUserEntity(mContext, userEntity);
				break;
			// Telephone, address and sex are only updated on screen here. Nothing local stores
			// them.
			case EDIT_TELEPHONE:
				telephone_text.setText(result);
				break;
			case EDIT_ADDRESS:
				address_text.setText(result);
				break;
			case EDIT_SEX:
				sex_text.setText(result);
				break;
			default:
				break;
		}
	}

	private void loadUser(String uid) {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", uid);
			request("https://www.portal.example/ebag-portal/services/user/getUserInfoByUid", null, json);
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
				if (code.equals("200")) {
					JSONObject json = new JSONObject(jsonObject.optString("body"));
					String headUrl = json.optString("headUrl");
					// An empty head URL keeps the image already shown, which for the own profile
					// is the locally stored one.
					if (!TextUtils.isEmpty(headUrl)) {
						ImageLoadingUtil.loadingImg(head_img, headUrl, R.drawable.default_image);
					}
					nickname_text.setText(json.optString("nickname"));
					// For the own profile, the account already shows the local login id and is not
					// overwritten. For another user, it is filled only from this reply.
					if (userId != null) {
						account_text.setText(json.optString("userAccount"));
					}
					telephone_text.setText(json.optString("mobile"));
					address_text.setText(json.optString("nAddress"));
					sex_text.setText(json.optString("sex"));
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
