/*
 * Lists the current child's wrong questions and lets the parent show an analysis or delete an
 * item. loadData requests the first page of 10, with an optional subject, tagged MY_CUOTI. A
 * delete click sends DELETE_CUOTI with the item's id. onAfterUIRun shows the server message on any
 * non-200 code and refills the list in place for MY_CUOTI. After a delete it reloads the whole
 * list instead of removing the row locally.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.CuoTiAdapter;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的错题: 当前孩子的错题列表，可看解析、删除。
 * 可选的 "type" 附加值是科目(questionType)，没有时列出全部科目
 */
public class MyCuoTiActivity extends BaseActivity {

	private ListView cuoti_list;
	private TextView tv_empty;
	private CuoTiAdapter adapter;
	private ArrayList<ShiTi> list;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_my_cuo_ti;
	}

	@Override
	protected void initViews() {
		cuoti_list = (ListView) findViewById(R.id.cuoti_list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle("我的错题");
		list = new ArrayList<>();
		// The adapter receives the click listener and must set the tags that onClick reads.
		adapter = new CuoTiAdapter(mContext, list, new mOnClickListener());
		cuoti_list.setAdapter(adapter);
		loadData();
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.check_parsing_btn:
					// tag 是解析的 TextView，显示/隐藏它所在的解析区
					View parsing = (View) ((View) v.getTag()).getParent();
					Button btn = (Button) v;
					if (parsing.getVisibility() == View.VISIBLE) {
						btn.setText("查看解析");
						parsing.setVisibility(View.GONE);
					} else {
						btn.setText("隐藏解析");
						parsing.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.collect_btn:
					// tag 是错题 id
					delete((Integer) v.getTag());
					break;
				default:
					break;
			}
		}
	}

	private void loadData() {
		try {
			JSONObject json = new JSONObject();
			json.put("page", 1);
			json.put("pageSize", 10);
			// Without the extra, getStringExtra returns null, and org.json's put with a null value
			// removes the key, so questionType is left out.
			json.put("questionType", getIntent().getStringExtra("type"));
			json.put("userId", StorageUtil.getInstance().getChildEntity(mContext).getUserId());
			request("https://www.portal.example/ebag-portal/services/exam/searchMyQuestion", "MY_CUOTI", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void delete(int id) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", id);
			request("https://www.portal.example/ebag-portal/services/exam/deleteMyQuestion", "DELETE_CUOTI", json);
		} catch (JSONException e) {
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
				if (!code.equals("200")) {
					ToastUtils.showShort(mContext, message);
				} else if (exchangebean.getAction().equals("MY_CUOTI")) {
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					JSONArray array = body.optJSONArray("myQuestionList");
					list.clear();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							ShiTi shiTi = new ShiTi();
							// Only id, content (as topic) and analytical (as parsing) are copied
							// into each ShiTi; other fields of the item are ignored.
							shiTi.id = object.optInt("id");
							shiTi.topic = object.optString("content");
							shiTi.parsing = object.optString("analytical");
							list.add(shiTi);
						}
					}
					tv_empty.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else if (exchangebean.getAction().equals("DELETE_CUOTI")) {
					ToastUtils.showShort(mContext, "删除成功");
					// Reloads from page 1 so the list matches the server after the deletion.
					loadData();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
