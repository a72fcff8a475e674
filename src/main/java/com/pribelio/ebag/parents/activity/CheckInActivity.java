/*
 * Shows the current user's check-in status and lets them check in at most once per day. initDatas
 * fills the avatar and name from the stored UserEntity, then requests the coin count, streak and
 * last check-in date. That response sets mContinueDay and mIsCheck, which the click handler and
 * checkIn() depend on. A tap is refused while mIsCheck is true; otherwise checkIn() posts the
 * current time, and on success shows a reward dialog and updates the streak locally without
 * fetching again. Both requests share one lazily created Volley queue, which is stopped in
 * onDestroy. Each request shows a waiting dialog that every success, error or JSON-failure path
 * closes.
 */
package com.pribelio.ebag.parents.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.RoundImageViewByXfermode;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.DateUtil;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CorrectRewardDialog;
import com.pribelio.ebag.parents.view.DialogTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTv_title;
	private Button mBtn_checkin;
	private RoundImageViewByXfermode mIv_icon;
	private TextView mTv_name;
	private TextView mTv_continue;
	private TextView mTv_count;
	/**
	 * Streak as the server's text, set to "0" when absent; checkIn() displays this value plus one.
	 */
	private String mContinueDay;
	/**
	 * True when the last check-in date is today or a check-in has just succeeded; a tap while it
	 * is true only shows a toast.
	 */
	private boolean mIsCheck;
	/**
	 * Created on first use by getRequestQueue() and shared by both requests until onDestroy stops
	 * it.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_checkin;
	}

	@Override
	protected void initViews() {
		mTv_title = (TextView) findViewById(R.id.title_text);
		mTv_title.setText("签到中心");
		mBtn_checkin = (Button) findViewById(R.id.btn_cheackin);
		mIv_icon = (RoundImageViewByXfermode) findViewById(R.id.iv_icon);
		mTv_name = (TextView) findViewById(R.id.tv_name);
		mTv_continue = (TextView) findViewById(R.id.tv_continue);
		mTv_count = (TextView) findViewById(R.id.tv_coin_count);

	}

	@Override
	protected void bindEvents() {
		mBtn_checkin.setOnClickListener(this);

	}

	@Override
	protected void initDatas() {
		// Depends on the UserEntity that login stored, as BindingActivity does after account
		// creation or binding.
		ImageLoadingUtil.loadingImg(mIv_icon, StorageUtil.getInstance().getUserEntity(mContext).getHeadUrl());
		mTv_name.setText(StorageUtil.getInstance().getUserEntity(mContext).getNickName());
		DialogTools.showWaittingDialog(mContext);
		RequestQueue requestQueue = getRequestQueue();
		JSONObject jsonObject = new JSONObject();
		try {
			// The token travels in the top-level envelope; this info request sends no body field.
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			jsonObject.put("millis", System.currentTimeMillis());
			JSONObject json = new JSONObject();
			// 不记录 token
			LogApi.d(TAG, "request info --> millis=" + jsonObject.optLong("millis"));

			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
					"https://api.example/ebag-portal/services/user/getUserCheckInInfo", jsonObject,
					new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					DialogTools.closeWaittingDialog();
					LogApi.d(TAG, "response info -->" + response.toString());
					String code = response.optString("code");
					String message = response.optString("message");
					if ("200".equals(code)) {
						String body = response.optString("body");
						try {
							JSONObject jsonObject = new JSONObject(body);
							String yunCount = jsonObject.optString("yunCount");
							String userCheckIn = jsonObject.optString("userCheckIn");
							// userCheckIn is missing, empty or the literal text "null" for a user
							// who never checked in; each case falls back to an empty object, so
							// both optString calls below return empty strings.
							JSONObject json = (TextUtils.isEmpty(userCheckIn) || "null".equals(userCheckIn))
									? new JSONObject() : new JSONObject(userCheckIn);
							mTv_count.setText(yunCount);
							String checkInDate = json.optString("checkInDate"); // 签到日期
							String checkInDay = json.optString("checkInDay"); // 连续几天

							if (TextUtils.isEmpty(checkInDay)) {
								mTv_continue.setText("连续签到0天");
								mContinueDay = "0";
							} else {
								mContinueDay = checkInDay;
								mTv_continue.setText("连续签到" + checkInDay + "天");
							}

							// An empty date means the user has never checked in, so the button
							// stays tappable.
							if (TextUtils.isEmpty(checkInDate)) {
								mBtn_checkin.setBackgroundResource(R.drawable.btn_check_in_no);
								mIsCheck = false;
							} else {
								// Compares only the first 10 characters with
								// DateUtil.getCurrentDate(), so any check-in earlier today counts
								// as today. This assumes the server date begins with a day in that
								// same format.
								String substring = checkInDate.substring(0, 10);
								String currentDate = DateUtil.getCurrentDate(); // 当前日期
								if (substring.equals(currentDate)) {
									// 显示签到成功
									mBtn_checkin.setBackgroundResource(R.drawable.btn_check_in_yes);
									mIsCheck = true;
								} else {
									mBtn_checkin.setBackgroundResource(R.drawable.btn_check_in_no);
									mIsCheck = false;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(mContext, message);
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					DialogTools.closeWaittingDialog();
					ToastUtils.showShort(mContext, "连接失败");
				}

			}) {
				// Overrides the request headers so the body is declared as JSON in UTF-8 and a
				// JSON reply is requested.
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				}
			};
			// 得到请求队列，把请求装入这个队列
			requestQueue.add(jsonRequest);
		} catch (JSONException e) {
			e.printStackTrace();
			DialogTools.closeWaittingDialog();
			ToastUtils.showShort(mContext, "连接失败");
		}
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers and clears the field, so a later getRequestQueue() call
		// would build a new queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	/**
	 * Returns 0 when the text is null or not an integer: "12" gives 12, while "" gives 0. It
	 * guards the displayed coin count and the streak text.
	 */
	private int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cheackin: // 签到
			// The flag comes from the info request or a successful check-in; before the info reply
			// arrives it is still false.
			if (mIsCheck) {
				ToastUtils.showShort(mContext, "今天已经签到啦~~");
				return;
			}
			checkIn();
			break;

		}
	}

	/**
	 * 签到
	 */
	private void checkIn() {
		DialogTools.showWaittingDialog(mContext);
		try {
			RequestQueue requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			jsonObject.put("millis", System.currentTimeMillis());
			JSONObject json = new JSONObject();
			// The check-in time comes from DateUtil.getCurrentTime() and is sent inside a
			// stringified body, unlike the info request.
			json.put("checkInDate", DateUtil.getCurrentTime()); // 签到日期
			jsonObject.put("body", json.toString());
			// 只记录请求体，不记录 token
			LogApi.d(TAG, "request -->" + json.toString());

			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
					"https://api.example/ebag-portal/services/user/addUserCheckIn",
					jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					DialogTools.closeWaittingDialog();
					LogApi.d(TAG, response.toString());
					String code = response.optString("code");
					String message = response.optString("message");
					if ("200".equals(code)) {
						CorrectRewardDialog dialog = new CorrectRewardDialog(mContext);
						dialog.setTitle("签到成功");
						// The dialog gets the coin count currently shown, read back from the
						// TextView, not a value from this response.
						dialog.setYun_coin_count(parseIntOrZero(mTv_count.getText().toString()));
						dialog.show();
						// The shown streak is the fetched value plus one, so "3" displays 4.
						// mContinueDay itself keeps the fetched value.
						int day = parseIntOrZero(mContinueDay) + 1;
						mTv_continue.setText("连续签到" + day + "天");
						mBtn_checkin.setBackgroundResource(R.drawable.btn_check_in_yes);
						// Marks today as done so any further tap shows the already-checked-in
						// toast.
						mIsCheck = true;
					} else {
						ToastUtils.showShort(mContext, message);
					}

				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					DialogTools.closeWaittingDialog();
					ToastUtils.showShort(mContext, "签到失败,请稍后重试");
				}

			}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				}
			};
			requestQueue.add(jsonRequest);
		} catch (JSONException e) {
			// A failure while building the request closes the waiting dialog and shows the same
			// message as a network error.
			e.printStackTrace();
			DialogTools.closeWaittingDialog();
			ToastUtils.showShort(mContext, "签到失败,请稍后重试");
		}

	}

}
