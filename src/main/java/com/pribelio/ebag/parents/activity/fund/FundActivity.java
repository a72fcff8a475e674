/*
 * Shows crowdfunding projects and fund members, and starts a WeChat payment to support a project.
 * initDatas sets up both adapters over their lists and sends two requests tagged CROWD_LIST and
 * FUND_MEMBER. A support click asks for an amount and sends a WX_SIGN request. onAfterUIRun checks
 * the code, parses body once and dispatches on the action. It refills the lists in place through
 * Gson, or passes the signature to pay, which stores the trade number on the application and hands
 * the request to the WeChat API.
 */
package com.pribelio.ebag.parents.activity.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.fund.CrowFundAdapter;
import com.pribelio.ebag.parents.adapter.fund.MemberAdapter;
import com.pribelio.ebag.parents.bean.CrowFund;
import com.pribelio.ebag.parents.bean.FundMenber;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.widget.AnimatedExpandableListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育基金: 众筹项目列表(可支持/微信支付)和基金成员
 */
public class FundActivity extends BaseActivity {

	private ListView crow_list;
	private AnimatedExpandableListView member_list;
	private List<CrowFund> crowList;
	private List<FundMenber> memberList;
	private CrowFundAdapter crowFundAdapter;
	private MemberAdapter memberAdapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_fund;
	}

	@Override
	protected void initViews() {
		crow_list = (ListView) findViewById(R.id.crow_list);
		member_list = (AnimatedExpandableListView) findViewById(R.id.member_list);
		// Removes the default expand arrow of the expandable list.
		member_list.setGroupIndicator(null);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle("教育基金");
		crowList = new ArrayList<>();
		memberList = new ArrayList<>();
		// The listener goes to the adapter, which attaches it to each project's support button.
		crowFundAdapter = new CrowFundAdapter(mContext, crowList, new mOnClickListener());
		crow_list.setAdapter(crowFundAdapter);
		memberAdapter = new MemberAdapter(mContext, memberList);
		member_list.setAdapter(memberAdapter);

		try {
			JSONObject body = new JSONObject();
			body.put("page", 1);
			body.put("pageSize", 10);
			// Both requests share one exchange, so the base handler keeps the waiting dialog up
			// until both have finished.
			request("http://www.portal.example/ebag-portal/services/fund/searchCrowdfundingList", "CROWD_LIST", body);
			request("http://www.portal.example/ebag-portal/services/fund/getFundMemberInfo", "FUND_MEMBER", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	/**
	 * 卡片上的按钮(tag 是该项目的 CrowFund)用来支持项目: 输入金额后去取微信支付签名
	 */
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The adapter must set the project as the button's tag, or this cast fails.
			final CrowFund crowFund = (CrowFund) v.getTag();
			final EditText amount_edit = new EditText(mContext);
			// The number input class gives a digits-only field, so the amount is a whole number of
			// yuan.
			amount_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			amount_edit.setHint("支持金额(元)");
			new AlertDialog.Builder(mContext)
					.setTitle("支持" + crowFund.getProjectName())
					.setView(amount_edit)
					.setNegativeButton("取消", null)
					.setPositiveButton("支持", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String amount = amount_edit.getText().toString().trim();
							// An empty amount returns without a request; the dialog still closes,
							// as it does after any positive button.
							if (TextUtils.isEmpty(amount)) {
								ToastUtils.showShort(mContext, "请输入支持金额");
								return;
							}
							try {
								JSONObject body = new JSONObject();
								body.put("crowdfundingId", crowFund.getId());
								// Sent as the entered string, not converted to a number.
								body.put("amount", amount);
								request("http://www.portal.example/ebag-portal/services/fund/getCrowdFundingInfoWxSign", "WX_SIGN", body);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).show();
		}
	}


	/**
	 * 把签名交给微信发起支付; 支付结果由 wxapi.WXPayEntryActivity 接收，这里不显示
	 */
	private void pay(JSONObject sign) {
		String appId = sign.optString("appId");
		// The API object is created and registered with the appId from the signature reply each
		// time a payment starts.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = sign.optString("partnerId");
		req.prepayId = sign.optString("prepayId");
		req.nonceStr = sign.optString("nonceStr");
		req.timeStamp = sign.optString("timeStamp");
		req.packageValue = sign.optString("packageValue");
		req.sign = sign.optString("sign");
		// WXPayEntryActivity asks the server for this order's result
		CloudBagApplication.getInstance().setWxTradeNo(sign.optString("outTradeNo"));
		api.sendReq(req);
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// For every action, a non-200 reply shows the message and returns before body is
				// parsed.
				if (!code.equals("200")) {
					ToastUtils.showShort(mContext, message);
					return;
				}
				JSONObject body = new JSONObject(jsonObject.optString("body"));
				Gson gson = new Gson();
				if (exchangebean.getAction().equals("CROWD_LIST")) {
					// body.list is a JSON string that Gson turns into CrowFund beans; a null
					// result leaves the list empty.
					List<CrowFund> list = gson.fromJson(body.optString("list"), new TypeToken<List<CrowFund>>() {
					}.getType());
					crowList.clear();
					if (list != null) {
						crowList.addAll(list);
					}
					crowFundAdapter.notifyDataSetChanged();
				} else if (exchangebean.getAction().equals("FUND_MEMBER")) {
					List<FundMenber> list = gson.fromJson(body.optString("list"), new TypeToken<List<FundMenber>>() {
					}.getType());
					memberList.clear();
					if (list != null) {
						memberList.addAll(list);
					}
					memberAdapter.notifyDataSetChanged();
				} else if (exchangebean.getAction().equals("WX_SIGN")) {
					// The whole body is passed on; pay reads each field with optString, so missing
					// fields become empty strings.
					pay(body);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
