/*
 * Shows the members of the stored child's first class in a grid and opens a member's info screen
 * on tap. Loading runs in a chain: initDatas calls getClassId, whose response goes to parse, which
 * takes the first class id and calls getClassDetail. parseUserList then adds the members to mList
 * and binds a new Adapter. The inner Adapter and the click listener both read mList by position,
 * so the grid and the taps stay in step. The request queue is created on first use and stopped in
 * onDestroy.
 */
package com.pribelio.ebag.parents.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.more.MyInfoActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ClassUserInfo;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.ClazzListList;
import com.pribelio.ebag.parents.bean.UserList;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassMemberFragment extends BaseFragment {

	private static final String TAG = ClassMemberFragment.class.getSimpleName();
	private GridView mGradView;
	/**
	 * Shared by the Adapter, which has no list of its own, and by the item click listener.
	 */
	private List<ClassUserInfo> mList = new ArrayList<ClassUserInfo>();
	private Adapter mAdapter;
	private RequestQueue mRequestQueue;

	/**
	 * One queue per fragment, built from the application context; onDestroy stops it and nulls it.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getActivity()
					.getApplicationContext());
		}
		return mRequestQueue;
	}

	@Override
	public void onDestroy() {
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {

		return R.layout.class_menber_fragment;
	}

	@Override
	protected void initViews(View view) {
		mGradView = (GridView) view.findViewById(R.id.gv_class_member);

	}

	@Override
	protected void bindEvents() {
		mGradView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions are indexes into mList, because the Adapter draws its rows from
				// the same list.
				int userId = mList.get(position).getId();
				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				// The id is passed as a string extra named "id".
				intent.putExtra("id", "" + userId);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDatas() {
		// Only the class lookup starts here; the member request waits for its response.
		getClassId();
	}

	/**
	 * 根据班级id获取班级成员
	 */
	private void getClassDetail(int classId) {
		LogApi.d(TAG, "班级id---------" + classId);
		try {
			RequestQueue requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
			JSONObject body = new JSONObject();

			body.put("classId", "" + classId);
			// Only page 1 is ever requested, with 500 members per page, so a class with more than
			// 500 members shows only the first 500.
			body.put("pageSize", "500");
			body.put("page", "1");
			jsonObject.put("body", body.toString());
			Log.d(TAG, "ClassMemberFragment request: " + body.toString());
			JsonRequest<JSONObject> jsonObjRequest = new JsonObjectRequest(
					Method.POST, "https://portal.example/ebag-portal/services/clazz/getUserListByClassId", jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogApi.d(TAG, "ClassMemberFragment response->"
									+ response.toString());
							parseUserList(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only logged: the grid stays empty and no message is
							// shown.
							LogApi.e("TAG", error.getMessage(), error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
					return headers;
				}
			};
			requestQueue.add(jsonObjRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据
	 * @param response
	 */
	private void parseUserList(JSONObject response) {
		try {
			JSONObject jsonObject = new JSONObject(response.toString());
			String code = jsonObject.optString("code");
			String message = jsonObject.optString("message");
			if (code.equals("200")) {
				String body = jsonObject.optString("body");
				Gson gson = new Gson();
				Type type = new TypeToken<UserList> (){}.getType();
				UserList userList = gson.fromJson(body, type);
				if (userList.getUserList() != null && userList.getUserList().size() > 0) {
					// Members are appended without clearing mList first, so each successful load
					// adds to what is already there.
					mList.addAll(userList.getUserList());
					// A new Adapter is bound on every successful load instead of notifying an
					// existing one.
					mAdapter = new Adapter();
					mGradView.setAdapter(mAdapter);
				} else {
					//提示没有班级
					ToastUtils.show(getActivity(), "你还没有加入班级,请前往我的班级中加入班级吧", 1);
				}
			} else {
				ToastUtils.showShort(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	

	/**
	 * 获取班级ID
	 */
	private void getClassId() {
		//获取孩子实体，
		Child	childEntity = StorageUtil.getInstance().getChildEntity(mContext);
		// With no stored child the request carries uid "-1".
		int aUid = -1;
		if (childEntity !=null) {
			aUid = childEntity.getUserId();
		}
		try {
			RequestQueue requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject
					.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil
							.getInstance().getJsonToken(getActivity()));
			JSONObject body = new JSONObject();
			
			body.put("uid", ""+aUid);
			// The inner body is sent as a JSON string inside the envelope rather than as a nested
			// object.
			jsonObject.put("body", body.toString());
			Log.d(TAG,"ClassMemberFragment request: "
							+ body.toString());
			JsonRequest<JSONObject> jsonObjRequest = new JsonObjectRequest(Method.POST, 
					"https://portal.example/ebag-portal/services/clazz/getClazzByUserId",
					jsonObject, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogApi.d(
									TAG,"ClassMemberFragment response->"
											+ response.toString());
							parse(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogApi.e("TAG", error.getMessage(), error);
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
					return headers;
				}
			};
			requestQueue.add(jsonObjRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析班级ID
	 * @param response
	 */
	private void parse(JSONObject response) {
		try {
			JSONObject jsonObject = new JSONObject(response.toString());
			String code = jsonObject.optString("code");				
			String message = jsonObject.optString("message");
			
			// optString turns a numeric code into text, so both 200 and "200" pass this check.
			if (code.equals("200")) {
				String body = jsonObject.optString("body");
				Gson gson = new Gson();
				Type type = new TypeToken<ClazzListList>(){}.getType();
				ClazzListList clazzListList = gson.fromJson(body, type);
				if (clazzListList.getClazzList()!=null&&clazzListList.getClazzList().size()>0) {
					// Only the first class in the list is used, even when the user belongs to
					// several.
					int classId = ((ClazzList) clazzListList.getClazzList().get(0)).getId();
					// 根据班级id获取班级成员
					getClassDetail(classId);
				} else {
					//提示没有班级
					ToastUtils.show(getActivity(), "你还没有加入班级,请前往我的班级中加入班级吧", Toast.LENGTH_LONG);
				}
			} else {
				// The toast may be blank when the response has no "message".
				ToastUtils.showShort(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}

	/**
	 * 
	 * @ClassName: Adapter 
	 * @Description: 成员数据适配器
	 */
	private class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// mList is created with the field, so no null check is needed here.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A cell is inflated only when there is no recycled view; otherwise its cached holder
			// is reused from the tag.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_class_menber, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_usericon_item_class_member);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_username_item_class_menber);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassUserInfo classUserInfo = mList.get(position);
			holder.tv_name.setText(classUserInfo.getNickname());
			// The avatar address is built by appending the member id to a fixed icon path, the
			// same id that is passed on tap.
			String headImage = "http://resource.example/usericon/"
					+ classUserInfo.getId();
			// Unlike the class activity list, this call also passes R.drawable.default_image to
			// the image loader.
			ImageLoadingUtil.loadingImg(holder.iv_icon, headImage,
					R.drawable.default_image);
			return convertView;
		}
	}
}
