/*
 * Shows the user's coin balance, this month's income and spending, and the first page of coin
 * transactions. initDatas fires two requests with different action tags. onAfterUIRun routes each
 * reply by tag to its own views, so the replies may arrive in either order. The record reply is
 * parsed with Gson into a YunCion holding the month totals and the item list.
 */
package com.pribelio.ebag.parents.activity.more;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.YunCion;
import com.pribelio.ebag.parents.bean.YunCionItem;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云币中心: 云币余额、本月收支和交易记录
 */
public class YunCoinCenterActivity extends BaseActivity {

	private TextView balance_text, month_text, tv_empty;
	private ListView record_list;
	private List<Map<String, String>> rows;
	private SimpleAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_yun_coin_center;
	}

	@Override
	protected void initViews() {
		balance_text = (TextView) findViewById(R.id.balance_text);
		month_text = (TextView) findViewById(R.id.month_text);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		record_list = (ListView) findViewById(R.id.record_list);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle("云币中心");
		rows = new ArrayList<>();
		adapter = new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
				new String[]{"remark", "createDate"}, new int[]{android.R.id.text1, android.R.id.text2});
		record_list.setAdapter(adapter);
		try {
			// The balance request needs no parameters, so an empty JSON body is sent.
			request("https://www.portal.example/ebag-portal/services/currency/getUserYunCurrencyBalance", "BALANCE", new JSONObject());
			JSONObject body = new JSONObject();
			body.put("page", 1);
			body.put("pageSize", 20);
			request("https://www.portal.example/ebag-portal/services/currency/getCurrencyLaundryList", "RECORD", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				if (!code.equals("200")) {
					ToastUtils.showShort(mContext, message);
				} else if (exchangebean.getAction().equals("BALANCE")) {
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					balance_text.setText(body.optString("balance"));
				} else if (exchangebean.getAction().equals("RECORD")) {
					// The whole body is mapped by Gson, so its field names must match YunCion and
					// YunCionItem.
					YunCion yunCion = new Gson().fromJson(jsonObject.optString("body"), YunCion.class);
					month_text.setText("本月收入:" + yunCion.getIncome() + "  本月支出:" + yunCion.getExpend());
					rows.clear();
					if (yunCion.getList() != null) {
						for (YunCionItem item : yunCion.getList()) {
							Map<String, String> row = new HashMap<>();
							// 数量带符号，如 "签到 +5"
							row.put("remark", item.getRemark() + "  " + (item.getCount() > 0 ? "+" : "") + item.getCount());
							row.put("createDate", item.getCreateDate());
							rows.add(row);
						}
					}
					// With no items the empty label shows over an empty list, since rows was
					// cleared first.
					tv_empty.setVisibility(rows.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
