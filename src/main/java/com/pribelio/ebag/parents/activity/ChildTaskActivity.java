/*
 * Shows a paged list of a child's incentive tasks loaded from a remote service and lets the parent
 * record progress or completion on each row. initDatas, onRefresh and onActivityResult call
 * getTask(1), and onLoadMore calls getTask(currentPage + 1). The response goes to parse, which
 * fills mDatas and calls setupListView to redraw the list and reset its pull controls. Row buttons
 * carry the target id and their sibling views as tags, so MyOnClickListener can route a tap to
 * taskProgress or taskFinish, which update that row's views in place without reloading. All
 * requests share one lazily built Volley queue, which onDestroy stops.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.pribelio.ebag.parents.activity.learn.AssignHomeworkActivity;
import com.pribelio.ebag.parents.bean.ChildTask;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.IntentUtils;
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
 * 子女激励任务
 *
 */
public class ChildTaskActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mListView;
	private TextView mTv_right;
	
	private Button mBtn_add;
	/**
	 * Backing list read directly by Adapter; parse clears it only when page 1 arrives and
	 * otherwise appends, so pages accumulate in order.
	 */
	private List<ChildTask> mDatas = new ArrayList<ChildTask>();
	private Adapter mAdapter;
	/**
	 * Page number of the last response that parse accepted; onLoadMore asks for the page after it.
	 */
	private int currentPage;
	/**
	 * True when the last accepted page held 10 or more items, matching the pageSize sent in
	 * getTask; it decides whether pull-to-load-more stays enabled.
	 */
	private boolean mHasMore;
	private RequestQueue mRequestQueue;

	/**
	 * Built on first use from the application context; onDestroy stops and nulls it, so a later
	 * call would build a fresh queue.
	 */
	private RequestQueue getRequestQueue(){
		if(mRequestQueue == null){
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}
	@Override
	protected int getInflateLayoutId() {
		return R.layout.activity_child_task;
	}

	@Override
	protected void initViews() {
		setTitle("激励任务");
		mTv_right = (TextView) findViewById(R.id.tv_release);
		mTv_right.setText("学习任务");
		mTv_right.setVisibility(View.VISIBLE);
		
		mListView = (XListView)findViewById(R.id.listview);
		mBtn_add = (Button) findViewById(R.id.add_btn);
		// MyOnClickListener casts every clicked view's tag to Integer before it switches on the
		// id, so this button needs an integer tag even though its case never uses the value.
		mBtn_add.setTag(1);
		mBtn_add.setOnClickListener(new MyOnClickListener());
		
		mAdapter = new Adapter();
		mListView.setAdapter(mAdapter);
		// XListView calls back onRefresh and onLoadMore on this activity.
		mListView.setXListViewListener(this);
	}

	@Override
	protected void bindEvents() {
		mTv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.start_activity(mContext, AssignHomeworkActivity.class);
			}
		});
	}

	@Override
	protected void initDatas() {
		// The first load is always page 1, which makes parse clear mDatas before filling it.
		getTask(1);
	}
	
	/**
	 * Every request sends an envelope of millis, token and body, where body is the inner JSON
	 * serialized to a string rather than nested; page 2 gives body "{"page":2,"pageSize":10}". The
	 * waiting dialog opened here is closed on success, on network error and on JSONException.
	 */
	private void getTask(final int page){
		DialogTools.showWaittingDialog(mContext);
		RequestQueue requestQueue;
		try {
			requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(ChildTaskActivity.this));
			
			JSONObject json = new JSONObject();
			json.put("page", page);
			// Must stay in step with the ">= 10" test in parse, which uses a full page to infer
			// that more pages exist.
			json.put("pageSize", 10);
			jsonObject.put("body", json.toString());
			
			Log.d(TAG, "request: " + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.ebag-service.example/ebag-portal/services/target/searchChildTargetList", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogApi.d(TAG, "response->" +response.toString());
						DialogTools.closeWaittingDialog();
						// The page number travels with the response so parse knows whether to
						// replace or append.
						parse(response, page);
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogTools.closeWaittingDialog();
					// setupListView is not reached on a network error, so the refresh and
					// load-more indicators are stopped here instead.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					LogApi.e("TAG", error.getMessage(), error);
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
			DialogTools.closeWaittingDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts only code "200" as a string. The "body" field is itself a JSON string that is parsed
	 * again, and its "childTargetList" is mapped to ChildTask objects by Gson. Example: page 1
	 * with 10 items clears mDatas, adds 10 and sets mHasMore true; a following page 2 with 4 items
	 * brings the list to 14 and sets mHasMore false.
	 */
	private void parse(JSONObject response, int page){
		String oldCode = response.optString("code");
		if("200".equals(oldCode)){
			String body = response.optString("body");
			try {
				JSONObject jsonObject = new JSONObject(body);
				String taskjson = jsonObject.optString("childTargetList");
				Gson gson = new Gson();
				Type type = new TypeToken<List<ChildTask>>(){}.getType();
				List<ChildTask> taskList = gson.fromJson(taskjson, type);
				// Set before the list is checked, so an empty page still counts as the current
				// page.
				currentPage = page;
				// A reload from page 1 clears the list even when the new page is empty, which
				// leaves the list empty.
				if(page == 1){
					mDatas.clear();
				}
				if(taskList != null && taskList.size() > 0){
					LogApi.d(TAG, "list size" + taskList.size());
					mDatas.addAll(taskList);
					if(taskList.size() >= 10){
						mHasMore = true;
					} else{
						mHasMore = false;
					}
				} else{
					mHasMore = false;
				}
				setupListView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else{
			// On a server-side failure the server's message is shown and mDatas is left as it was.
			String message = response.optString("message");
			ToastUtils.showShort(mContext, message);
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}
	}
	
	/**
	 * Called after every accepted page; it redraws the rows, turns pull-to-load-more on only while
	 * mHasMore is true, stamps the refresh time and stops both indicators.
	 */
	protected void setupListView() {
		mAdapter.notifyDataSetChanged();
		if(mHasMore){
			mListView.setPullLoadEnable(true);
		} else{
			mListView.setPullLoadEnable(false);
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		getTask(1);
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last accepted one; parse appends it because it is not page
		// 1.
		getTask(currentPage + 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The only activity started for a result here is
		// AddTaskActivity, from the add button with request code 1, but the request code is not
		// checked, so any OK result reloads from page 1.
		if(-1 == resultCode){
			getTask(1);
		}
	}

	/**
	 * Reads mDatas directly, so every change to that list must be followed by
	 * notifyDataSetChanged, which setupListView does.
	 */
	private class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			// For an empty list both branches give 0, so the count is simply the list size.
			return mDatas.size() > 0 ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDatas.size() > 0 ? mDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when no convertView is offered, and
			// its child views are cached in a ViewHolder kept in the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_task_layout, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_yunbi = (TextView) convertView.findViewById(R.id.tv_yunbi);
				holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.btn_finish = (Button) convertView.findViewById(R.id.btn_finish);
				holder.btn_progress = (Button) convertView.findViewById(R.id.btn_progress);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			ChildTask task = mDatas.get(position);
			holder.tv_title.setText("目标:" + task.getTitle());
			// Shows only the first 10 characters of createDate.
			holder.tv_time.setText(task.getCreateDate().substring(0, 10));
			holder.tv_yunbi.setText("奖励:+" + task.getYunCount());
			// Written as "count/sum"; taskProgress later splits this exact text on "/" to bump the
			// count.
			holder.tv_progress.setText(task.getCount() + "/" + task.getSum());
			holder.tv_content.setText(task.getContent());
			// Both branches set text and enabled state explicitly because a recycled row may come
			// from a task in the other state; a row reused from a completed task would otherwise
			// keep disabled buttons.
			if("Y".equals(task.getCompleted())){
				holder.btn_finish.setText("已完成");
				holder.btn_finish.setEnabled(false);
				holder.btn_progress.setEnabled(false);
			} else{
				holder.btn_finish.setText("完成");
				holder.btn_finish.setEnabled(true);
				holder.btn_progress.setEnabled(true);
			}
			// The plain tag holds the target id that MyOnClickListener reads; the keyed tags link
			// each button to the other button and to the progress text, so a callback can update
			// the right row.
			holder.btn_finish.setTag(task.getTargetId());
			holder.btn_finish.setTag(R.id.btn_progress, holder.btn_progress);
			
			holder.btn_progress.setTag(R.id.btn_finish, holder.btn_finish);
			holder.btn_progress.setTag(R.id.tv_progress, holder.tv_progress);
			holder.btn_progress.setTag(task.getTargetId());
			
			holder.btn_finish.setOnClickListener(new MyOnClickListener());
			holder.btn_progress.setOnClickListener(new MyOnClickListener());
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views so getView skips findViewById when it reuses a row.
	 */
	private class ViewHolder{
		TextView tv_title;
		TextView tv_time;
		TextView tv_yunbi;
		TextView tv_progress;
		TextView tv_content;
		Button btn_finish;
		Button btn_progress;
	}
	
	/**
	 * Shared by the add button and both row buttons; it sorts them by view id and pulls the row's
	 * linked views back out of the keyed tags.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.add_btn:
				Intent intent = new Intent(mContext, AddTaskActivity.class);
				// Request code 1; the result is handled in onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_finish:
				Button btn_progress = (Button) v.getTag(R.id.btn_progress);
				taskFinish(id, (Button)v, btn_progress);
				break;
			case R.id.btn_progress:
				Button btn_finish = (Button) v.getTag(R.id.btn_finish);
				TextView tv_progress = (TextView) v.getTag(R.id.tv_progress);
				taskProgress(id, (Button)v, btn_finish, tv_progress);
				break;
			}
		}
		
	}
	
	/**
	 * POSTs childTargetId to the count-update service. On code "200" it raises the count shown in
	 * tv_progress by one and keeps the total, so "2/5" becomes "3/5". Any other code only shows
	 * the server message.
	 */
	private void taskProgress(final int childId, final Button btn_progress, final Button btn_finish, final TextView tv_progress){
		DialogTools.showWaittingDialog(mContext);
		RequestQueue requestQueue;
		try {
			requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(ChildTaskActivity.this));
			
			JSONObject json = new JSONObject();
			json.put("childTargetId", childId);
			jsonObject.put("body", json.toString());
			
			Log.d(TAG, "request: " + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.ebag-service.example/ebag-portal/services/target/updateChildTargetCount", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogApi.d(TAG, "response->" +response.toString());
						DialogTools.closeWaittingDialog();
						String oldCode = response.optString("code");
						// progress text has the form "count/sum"
						String[] progress = tv_progress.getText().toString().split("/");
						String left = progress[0];
						String right = progress[1];
						if("200".equals(oldCode)){
							ToastUtils.showShort(mContext, "更新进度成功");
							// Only the left part is parsed as a number; the right part is copied
							// back unchanged as text.
							int leftInt = Integer.valueOf(left) + 1;	
							tv_progress.setText((leftInt + "/" + right));
						} else{
							ToastUtils.showShort(mContext, response.optString("message"));
						}
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogTools.closeWaittingDialog();
					// A network error only closes the dialog and logs; the row's views are not
					// changed.
					LogApi.e("TAG", error.getMessage(), error);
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
			DialogTools.closeWaittingDialog();
			e.printStackTrace();
		}
	}
		
	/**
	 * POSTs childTargetId to the completion service. On code "200" it disables both buttons of
	 * this row; any other code leaves the row unchanged and shows no message.
	 */
	private void taskFinish(final int childId, final Button btn_finish, final Button btn_progress){
		DialogTools.showWaittingDialog(mContext);
		RequestQueue requestQueue;
		try {
			requestQueue = getRequestQueue();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(ChildTaskActivity.this));
			
			JSONObject json = new JSONObject();
			json.put("childTargetId", childId);
			jsonObject.put("body", json.toString());
			
			Log.d(TAG, "request: " + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.ebag-service.example/ebag-portal/services/target/updateChildTargetCompleted", jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogApi.d(TAG, "response->" +response.toString());
						DialogTools.closeWaittingDialog();
						String oldCode = response.optString("code");
						if("200".equals(oldCode)){
							ToastUtils.showShort(mContext, "任务已完成");
							// Only these views change; mDatas is not touched, and the button text
							// stays as it was.
							btn_finish.setEnabled(false);
							btn_progress.setEnabled(false);
						}
					}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogTools.closeWaittingDialog();
					LogApi.e("TAG", error.getMessage(), error);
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
			DialogTools.closeWaittingDialog();
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatcher threads; nulling it lets getRequestQueue build a
		// new one if it is called again.
		if(mRequestQueue != null){
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}

	@Override
	protected boolean setImmersionType() {
		return false;
	}
}
