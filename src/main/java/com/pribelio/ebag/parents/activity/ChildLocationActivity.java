/*
 * Shows a child's recorded positions as a two-line list of address and creation date. initDatas
 * sets up a SimpleAdapter over mList and requests the first page of up to 20 entries. onAfterUIRun
 * refills mList from the reply's positionList and toggles the empty text. getChildId selects the
 * child: here it is the child stored by StorageUtil, and LocationActivity overrides it with an
 * intent value.
 */
package com.pribelio.ebag.parents.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子位置: 当前孩子的签到位置列表(地址和时间)
 */
public class ChildLocationActivity extends BaseActivity {

	/**
	 * Protected so subclasses can show the child's avatar.
	 */
	protected ImageView head_img;
	private ListView location_list;
	private TextView tv_empty;
	/**
	 * The adapter reads this list directly, so it is cleared and refilled in place and the same
	 * adapter stays valid.
	 */
	private List<Map<String, String>> mList;
	private SimpleAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_location;
	}

	@Override
	protected void initViews() {
		head_img = (ImageView) findViewById(R.id.head_img);
		location_list = (ListView) findViewById(R.id.location_list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle("孩子位置");
		mList = new ArrayList<>();
		// Maps address to text1 and createDate to text2 of the built-in two-line row.
		adapter = new SimpleAdapter(mContext, mList, android.R.layout.simple_list_item_2,
				new String[]{"address", "createDate"}, new int[]{android.R.id.text1, android.R.id.text2});
		location_list.setAdapter(adapter);
		loadData();
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	/**
	 * 要查看位置的孩子 id，这里是当前选中的孩子
	 */
	protected int getChildId() {
		return StorageUtil.getInstance().getChildEntity(mContext).getUserId();
	}

	private void loadData() {
		try {
			JSONObject json = new JSONObject();
			json.put("userId", getChildId());
			json.put("page", 1);
			json.put("pageSize", 20);
			// No action name is given; this screen sends one kind of request, so the handler does
			// not tell replies apart.
			request("https://www.portal.example/ebag-portal/services/user/searchUserPositioningList", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterUIRun(ExchangeBean exchangebean) {
		// The base call closes the waiting dialog and reports a failed connection before the reply
		// is parsed.
		super.onAfterUIRun(exchangebean);
		if (exchangebean != null && exchangebean.callBackContent != null) {
			try {
				JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
				String code = jsonObject.optString("code");
				String message = jsonObject.optString("message");
				// Any code other than 200 shows the server message and keeps the previous rows.
				if (code.equals("200")) {
					// body arrives as a JSON string, so it is parsed a second time.
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					JSONArray array = body.optJSONArray("positionList");
					mList.clear();
					// A missing positionList leaves the list empty, which brings up the empty
					// text.
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							Map<String, String> map = new HashMap<>();
							map.put("address", object.optString("address"));
							map.put("createDate", object.optString("createDate"));
							mList.add(map);
						}
					}
					tv_empty.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
