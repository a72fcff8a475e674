/*
 * Lists the members of the current child's class that have one role, fetched by class id and role
 * code in a single request for up to 50 users. Subclasses change the role and title by overriding
 * getRoleCode and getTitleText, which initDatas calls. Each user is kept as the raw JSON object
 * from the reply. The adapter reads the head image, nickname and mobile straight from it.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录-学生: 当前孩子所在班级的学生列表。TeacherActivity 只换了角色和标题
 */
public class StudentActivity extends BaseActivity {

	private ListView user_list;
	private TextView tv_empty;
	/**
	 * Raw user objects from userList, replaced on each reply and read by position in the adapter.
	 */
	private ArrayList<JSONObject> users;
	private UserAdapter adapter;

	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_class_user_list;
	}

	@Override
	protected void initViews() {
		user_list = (ListView) findViewById(R.id.user_list);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		setTitle(getTitleText());
		users = new ArrayList<>();
		adapter = new UserAdapter();
		user_list.setAdapter(adapter);
		try {
			JSONObject json = new JSONObject();
			// The class comes from the locally stored child, not from an extra.
			json.put("classId", StorageUtil.getInstance().getChildEntity(mContext).getClassId());
			json.put("roleCode", getRoleCode());
			json.put("page", 1);
			json.put("pageSize", 50);
			request("https://www.portal.example/ebag-portal/services/user/searchUserInfoList", null, json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	/**
	 * Override to list another role; the value is sent as roleCode.
	 */
	protected String getRoleCode() {
		return "student";
	}

	protected String getTitleText() {
		return "学生";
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
					JSONObject body = new JSONObject(jsonObject.optString("body"));
					JSONArray array = body.optJSONArray("userList");
					// Cleared before refilling, so a reply without userList shows the empty label.
					users.clear();
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							users.add(array.optJSONObject(i));
						}
					}
					tv_empty.setVisibility(users.size() > 0 ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showShort(mContext, message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 每行: 头像、昵称、手机号
	 */
	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused with all three fields rewritten, so no value from an
				// earlier user remains.
				convertView = View.inflate(mContext, R.layout.item_class_user, null);
			}
			JSONObject user = users.get(position);
			ImageLoadingUtil.loadingImg((ImageView) convertView.findViewById(R.id.head_img), user.optString("headUrl"), R.drawable.default_image);
			((TextView) convertView.findViewById(R.id.name_text)).setText(user.optString("nickname"));
			((TextView) convertView.findViewById(R.id.mobile_text)).setText(user.optString("mobile"));
			return convertView;
		}
	}
}
