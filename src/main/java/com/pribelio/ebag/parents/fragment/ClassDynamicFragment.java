/*
 * Shows a paged feed of class activity entries for the class of the stored child. Loading runs in
 * a chain: initDatas calls getClassId, whose response goes to parse, which keeps the first class
 * id in mClassId and requests page 1 through getClassDynamic. A pull-down reloads page 1 and a
 * pull-up asks for mPage + 1. refreshState records which gesture started the request, so the
 * response can end the matching indicator. parseClassDynamic replaces or extends mList, the list
 * the adapter draws from, and the request queue is created on first use and stopped in onDestroy.
 */
package com.pribelio.ebag.parents.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ClassDynamic;
import com.pribelio.ebag.parents.bean.ClazzList;
import com.pribelio.ebag.parents.bean.ClazzListList;
import com.pribelio.ebag.parents.bean.Dynamic;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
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

public class ClassDynamicFragment extends BaseFragment {
	/*
	 * 刷新状态 1->HeaderRefreshing 2->FooterRefreshing
	 */
	private int mClassId;
	private ListView mListView;
	/**
	 * Written by the two pull listeners just before they send a request, and read by both
	 * callbacks of getClassDynamic to pick which indicator to close.
	 */
	private int refreshState = 1;
	private static final String TAG = ClassDynamicFragment.class.getSimpleName();
	private PullToRefreshView pullRefresh;
	/**
	 * The same list object is handed to DynamicAdapter, so clearing or appending here followed by
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private List<Dynamic> mList = new ArrayList<Dynamic>();
	private DynamicAdapter mAdapter;
	/**
	 * Last page whose response parsed with code 200; it is not moved by failed requests, so a
	 * failed pull-up asks for the same next page again.
	 */
	private int mPage;
	private RequestQueue mRequestQueue;

	/**
	 * Built once per fragment from the application context and reused by every request below;
	 * onDestroy nulls it, so a later call would build a fresh queue.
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
			// Stopping the queue halts its dispatchers, so responses still pending no longer reach
			// views of a destroyed fragment.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.class_dynamic_fragment;
	}

	@Override
	protected void initViews(View view) {
		pullRefresh = (PullToRefreshView) view.findViewById(R.id.pullRefresh);
		// The footer starts hidden and is hidden again after every footer load completes.
		pullRefresh.mFooterView.setVisibility(View.GONE);
		mListView = (ListView) view.findViewById(R.id.lv_class_dynamic);
		init();
	}

	@Override
	protected void bindEvents() {
	}

	@Override
	protected void initDatas() {
		// Only the class lookup starts here; the feed request is sent from parse once a class id
		// is known.
		getClassId();
	}

	private void init() {
		pullRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPage = 1;
						refreshState = 1;
						getClassDynamic(mClassId,1);
					}
				});
		pullRefresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						refreshState = 2;
						// Example: after pages 1 and 2 have loaded, mPage is 2, so this asks for
						// page 3; mPage itself only advances when that response parses.
						getClassDynamic(mClassId,mPage+1);
					}
				});
	}
	
	
	
	/**
	 * 获取班级ID
	 */
	private void getClassId() {
		//获取孩子实体，
		Child	childEntity = StorageUtil.getInstance().getChildEntity(mContext);
		// With no stored child the request carries uid "-1".
		int uid = -1;
		if (childEntity !=null) {
			uid = childEntity.getUserId();
		}
		try {
			RequestQueue requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject
					.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil
							.getInstance().getJsonToken(getActivity()));
			JSONObject body = new JSONObject();
			
			body.put("uid", ""+uid);
			// The inner body is sent as a JSON string inside the envelope rather than as a nested
			// object.
			jsonObject.put("body", body.toString());
			Log.d(TAG,
					"ClassDynamicFragment request: "
							+ body.toString());
			// Volley posts jsonObject as the request body and delivers both callbacks on the main
			// thread, which is why they can touch views directly.
			JsonRequest<JSONObject> jsonObjRequest = new JsonObjectRequest(Method.POST, 
					"https://portal.example/ebag-portal/services/clazz/getClazzByUserId",
					jsonObject, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogApi.d(
									TAG,
									"ClassDynamicFragment response->"
											+ response.toString());
							parse(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only logged: no list is shown and no message is given
							// to the user.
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
					mClassId = ((ClazzList) clazzListList.getClazzList().get(0)).getId();
					getClassDynamic(mClassId,1);
				} else {
					//提示没有班级
					ToastUtils.show(getActivity(), "你还没有加入班级,请前往我的班级中加入班级吧", Toast.LENGTH_LONG);
				}
			} else {
				// optString yields an empty string when "message" is missing, so the toast may be
				// blank.
				ToastUtils.showShort(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 获取班级动态
	 * @param classId
	 */
	private void getClassDynamic(int classId,final int page) {
		try {
			RequestQueue requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil
							.getInstance().getJsonToken(getActivity()));
			JSONObject body = new JSONObject();
			body.put("classId", ""+classId);
			body.put("page", String.valueOf(page));
			// pageSize goes out as a number, while classId and page go out as strings.
			body.put("pageSize", 10);        //每页10条数据
			jsonObject.put("body", body.toString());
			Log.d(TAG,"ClassDynamicFragment request: "+ body.toString());
			JsonRequest<JSONObject> jsonObjRequest = new JsonObjectRequest(Method.POST, 
					"https://portal.example/ebag-portal/services/clazz/dynamic",
					jsonObject, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogApi.d(
									TAG,
									"ClassDynamicFragment response->"
											+ response.toString());
							// The first load leaves refreshState at its default of 1, so it also
							// ends the header indicator even though no pull started it.
							if (refreshState == 1) {
								pullRefresh
										.onHeaderRefreshComplete();
							} else if (refreshState == 2) {
								pullRefresh.onFooterRefreshComplete();
								pullRefresh.mFooterView.setVisibility(View.GONE);
							}
							// The indicator is closed before parsing, so it closes even if the
							// body turns out to be unusable.
							parseClassDynamic(page,response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (refreshState == 1) {
								pullRefresh
										.onHeaderRefreshComplete();
							} else if (refreshState == 2) {
								pullRefresh.onFooterRefreshComplete();
								pullRefresh.mFooterView.setVisibility(View.GONE);
							}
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

	
	
	
	/*
	 * 解析班级动态列表
	 */
	private void parseClassDynamic(int page, JSONObject response) {
		try {
			JSONObject jsonObject = new JSONObject(response.toString());
			String code = jsonObject.optString("code");
			if (code.equals("200")) {
				String body = jsonObject.optString("body");
				Gson gson = new Gson();
				Type type = new TypeToken<ClassDynamic>(){}.getType();
				ClassDynamic list = gson.fromJson(body, type);
				// mPage is set even when the page comes back empty. Example: if page 4 is empty,
				// mPage becomes 4 and the next pull-up asks for page 5.
				mPage = page;
				// Page 1 replaces the old rows; any other page is appended after them.
				if (page == 1) {
					mList.clear();
				}
				if (list.getDynamicList()!= null && list.getDynamicList().size() > 0) {
					mList.addAll(list.getDynamicList());
				}
				// A new adapter is bound on the first result or if the list view holds some other
				// adapter; otherwise the bound adapter is told the shared list changed.
				if (mAdapter == null || mListView.getAdapter() != mAdapter) {
					mAdapter = new DynamicAdapter(mList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Caches the row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title, content;
	}

	/**
	 * 
	 * @ClassName: DynamicAdapter 
	 * @Description: 动态列表适配器
	 */
	private class DynamicAdapter extends BaseAdapter {
		private List<Dynamic> mDynamicList;

		public DynamicAdapter(List<Dynamic> dynamicList) {
			this.mDynamicList = dynamicList;
		}

		@Override
		public int getCount() {
			// Counts the list given to the constructor, which is the fragment's mList.
			return mDynamicList == null ? 0 : mDynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDynamicList == null ? null : mDynamicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.item_class_dynamic, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon_item_class_dynamic);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title_item_class_dynamic);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_content_item_class_dynamic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the fragment's mList directly; the constructor was given that same list, so
			// positions match getCount.
			Dynamic dynamic = mList.get(position);
			// The avatar address is built by appending the entry's creator id to a fixed icon
			// path.
			String icon_src = "http://resource.example/usericon/"+Integer.valueOf(dynamic.getCreateBy());
			ImageLoadingUtil.loadingImg(holder.icon, icon_src);
			holder.title.setText(dynamic.getNickName());
			holder.content.setText(dynamic.getContent());
			return convertView;
		}
	}
}
