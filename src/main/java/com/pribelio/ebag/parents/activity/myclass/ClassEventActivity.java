/*
 * Lists a class's events page by page in a pull-to-refresh XListView. initDatas reads the class id
 * from the "id" extra and requests page 1. onRefresh asks for page 1 again and onLoadMore asks for
 * currentPage + 1. getEvent posts a JSON request through a Volley queue kept for the activity's
 * lifetime. parse merges the returned page into mList, and setupListView updates EventAdapter and
 * the list's pull states. mList, currentPage and mHasMore are the state shared across these steps.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ClassDynamic;
import com.pribelio.ebag.parents.bean.Dynamic;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级事件
 */
public class ClassEventActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mListView;
	private EventAdapter mEventAdapter;
	/**
	 * Holds every loaded event in page order. Volley delivers responses on the main thread, and
	 * parse changes this list there before the adapter is notified.
	 */
	private List<Dynamic> mList = new ArrayList<Dynamic>();
	private int mClassId;
	/**
	 * Last page that parsed successfully. It moves only in parse, so a failed load-more asks for
	 * the same page again next time.
	 */
	private int currentPage;
	/**
	 * True when the last page came back full (ten or more items), which keeps pull-to-load-more
	 * enabled.
	 */
	private boolean mHasMore;
	private TextView mEmpty_view;
	private RequestQueue mRequestQueue;
	
	
	
	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_class_event;
	}

	@Override
	protected void initViews() {
		setTitle("班级事件");
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setXListViewListener(this);
		mEventAdapter = new EventAdapter();
		mListView.setAdapter(mEventAdapter);
		mEmpty_view = (TextView) findViewById(R.id.tv_empty);
	}

	@Override
	protected void bindEvents() {
		
	}

	@Override
	protected void initDatas() {
		// A missing extra gives class id 0, which is still sent in the request.
		mClassId = getIntent().getIntExtra("id", 0);
		getEvent(1);
	}

	private void getEvent(final int page) {
		DialogTools.showWaittingDialog(mContext);
		try {
			// The queue is created once and reused, so repeated refreshes share it and onDestroy
			// can stop it.
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			}
			RequestQueue requestQueue = mRequestQueue;
			JSONObject jsonObject = new JSONObject();
			// The outer envelope carries a timestamp and the stored token. The request parameters
			// go in "body" as a JSON string rather than a nested object.
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
			
			JSONObject json = new JSONObject();
			json.put("classId", mClassId);
			json.put("type", 3);
			json.put("page", page);
			// The page size of 10 sent here is the same threshold parse uses to decide whether
			// more pages exist.
			json.put("pageSize", 10);
			jsonObject.put("body", json.toString());
			Log.d(TAG, "class event request: " + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.school-portal.example/ebag-portal/services/clazz/dynamic", jsonObject, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					LogApi.d(TAG, "class event response->" + response.toString());
					DialogTools.closeWaittingDialog();
					parse(response, page);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogTools.closeWaittingDialog();
					LogApi.e("TAG", error.getMessage(), error);
					// Both indicators are stopped because the same request serves both refresh and
					// load-more.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					ToastUtils.showShort(mContext, "网络请求失败");
				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				}
			};

			requestQueue.add(jsonRequest);
		} catch (JSONException e) {
			DialogTools.closeWaittingDialog();
			e.printStackTrace();
		}

	}
	/**
	 * 解析服务器返回的json
	 */
	private void parse(JSONObject response, int page) {
		// optString turns a numeric 200 into "200" as well. Any other code shows the server
		// message and leaves the current list untouched.
		if (response.optString("code").equals("200")) {
			String body = response.optString("body");
			Gson gson = new Gson();
			Type type = new TypeToken<ClassDynamic>() {}.getType();
			ClassDynamic classDynamic = gson.fromJson(body, type);
			ArrayList<Dynamic> list = classDynamic.getDynamicList();
			currentPage = page;
			// Page 1 clears mList, so a refresh replaces the list instead of appending to it. For
			// example, with 10 items loaded, a refresh that returns 4 leaves 4 items and disables
			// load-more.
			if (page == 1) {
				mList.clear();
			}
			if (list != null && list.size() > 0) {
				mEmpty_view.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mList.addAll(list);
				// A page shorter than 10, for example 7 items on page 3, means the end was
				// reached.
				if (list.size() >= 10) {
					mHasMore = true;
				} else {
					mHasMore = false;
				}
			} else {
				mHasMore = false;
				// The empty view appears only when nothing has been loaded at all. An empty later
				// page keeps the earlier items visible.
				if (mList.isEmpty()) {
					mEmpty_view.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
			setupListView();
		} else {
			ToastUtils.showShort(mContext, response.optString("message"));
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
		
	}
	
	protected void setupListView() {
		mEventAdapter.notifyDataSetChanged();

		if (mHasMore) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
		mListView.setVisibility(View.VISIBLE);

		// The refresh time is stamped on every successful parse, including load-more.
		mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue when the activity is destroyed halts its dispatchers.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (mList.size() > 0) ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mList.size() > 0) ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_class_event, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Dynamic dynamic = mList.get(position);
			// Shows only the first ten characters of createDate, which is the date part when it
			// starts in yyyy-MM-dd form. This requires at least ten characters.
			holder.tv_time.setText(dynamic.getCreateDate().substring(0, 10));
			holder.tv_content.setText(dynamic.getContent());
			return convertView;
		}
		
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_content;
	}

	@Override
	public void onRefresh() {
		getEvent(1);
	}

	@Override
	public void onLoadMore() {
		getEvent(currentPage + 1);
	}
}
