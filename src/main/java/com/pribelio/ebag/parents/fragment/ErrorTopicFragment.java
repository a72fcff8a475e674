/*
 * Shows a paged list of a child's wrongly answered questions of one question type, fetched by POST
 * from the portal, and opens an exercise screen to redo a chosen question. initDatas reads the
 * "type" argument and requests page 1. Pull-to-refresh reloads page 1, and load-more asks for
 * currentPage + 1. The response handler appends into the shared mList that backs the adapter. A
 * row tap, or a click that reaches MyOnClickListener, calls correct, which starts an activity
 * picked by question type. One Volley queue is created lazily and stopped in onDestroy.
 */
package com.pribelio.ebag.parents.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request;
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
import com.pribelio.ebag.parents.activity.WorkpaperExerciseTkActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseYdljActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseYyActivity;
import com.pribelio.ebag.parents.activity.learn.ExerciseDXSActivity;
import com.pribelio.ebag.parents.activity.learn.ExerciseDxActivity;
import com.pribelio.ebag.parents.activity.learn.ExercisePDActivity;
import com.pribelio.ebag.parents.adapter.learn.ErrorTopicAdapter;
import com.pribelio.ebag.parents.bean.ErrorTopic;
import com.pribelio.ebag.parents.bean.ErrorTopicList;
import com.pribelio.ebag.parents.bean.Homework;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *错题
 */
public class ErrorTopicFragment extends BaseFragment implements XListView.IXListViewListener{
	private String TAG = ErrorTopicFragment.class.getSimpleName();
	private XListView mXListView;
	private ErrorTopicAdapter mErrorTopicAdapter;
	/**
	 * Backing list for the adapter; cleared only when a page-1 response arrives, otherwise
	 * appended to.
	 */
	private List<ErrorTopic> mList = new ArrayList<>();
	/**
	 * Question type from the "type" argument, sent as questionType in every request.
	 */
	private String mType;
	private LinearLayout mLoadingView;
	/**
	 * Last page received with code 200; a failed or non-200 load-more leaves it unchanged, so the
	 * next onLoadMore asks for the same page again.
	 */
	private int currentPage;
	/**
	 * Created on the first loadData and reused by later requests; onDestroy stops it and sets it
	 * back to null.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_error_topic;
	}

	@Override
	protected void initViews(View convertView) {
		mXListView = (XListView) convertView.findViewById(R.id.listview);
		mLoadingView = (LinearLayout) convertView.findViewById(R.id.layout_loading);
		mErrorTopicAdapter = new ErrorTopicAdapter(mContext,mList,new MyOnClickListener());
		mXListView.setAdapter(mErrorTopicAdapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one so that list position 1 maps to mList index 0.
				correct(mList.get(position-1));
			}
		});
		mXListView.setXListViewListener(this);
	}

	@Override
	protected void bindEvents() {

	}

	@Override
	protected void initDatas() {
		Bundle bundle = getArguments();
		// getArguments must be non-null here, and the "type" value becomes the filter for every
		// request.
		mType = bundle.getString("type");
		// The loading view stays visible until a successful response or an error hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		loadData(1);
	}

	/**
	 * Builds an envelope holding millis, token and body, where body is the string form of an inner
	 * object with page, pageSize 10, questionType and userId. For example, loadData(2) asks for
	 * items 11 to 20.
	 */
	private void loadData(final int page) {
		try {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
			}
			RequestQueue requestQueue = mRequestQueue;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis",System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
			JSONObject json = new JSONObject();
			json.put("page",page);
			json.put("pageSize",10);
			json.put("questionType", mType);
			json.put("userId",StorageUtil.getInstance().getChildEntity(mContext).getUserId());
			// The inner object is stored as a JSON string, not as a nested object.
			jsonObject.put("body",json.toString());
			LogApi.d(TAG,"ErrorTopicActivity request->" + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
					"https://www.school-portal.example/ebag-portal/services/exam/searchMyQuestion"
					,jsonObject
					, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					LogApi.d(TAG, "ErrorTopicActivity response->" + response.toString());
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						String code = jsonObject.optString("code");
						if (code.equals("200")) {
							String body = jsonObject.optString("body");
							Gson gson = new Gson();
							Type type = new TypeToken<ErrorTopicList>() {
							}.getType();
							ErrorTopicList errorTopicList = gson.fromJson(body, type);
                            // currentPage advances only here, after code 200, so it always names a
                            // page that was actually received.
                            currentPage = page;
                            // Page 1 replaces the list, so a refresh does not duplicate rows;
                            // later pages are appended.
                            if (page == 1){
                                mList.clear();
                                mErrorTopicAdapter.notifyDataSetChanged();
                            }
							mLoadingView.setVisibility(View.GONE);

							if (errorTopicList.getMyQuestionList() != null && errorTopicList.getMyQuestionList().size() > 0) {
								mList.addAll(errorTopicList.getMyQuestionList());
								mErrorTopicAdapter.notifyDataSetChanged();
                                // A full page of 10 items means more may exist, so pull-to-load is
                                // enabled. A page of 7 items disables it. An empty page leaves the
                                // setting unchanged and shows a toast instead.
                                if (errorTopicList.getMyQuestionList().size() >= 10){
                                    mXListView.setPullLoadEnable(true);
                                }else{
                                    mXListView.setPullLoadEnable(false);
                                }
							} else {
								ToastUtils.showShort(mContext,"暂无数据");
							}
						}
						// Runs for any response code, so a non-200 reply still ends the refresh
						// and load-more animations without touching the list.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogApi.d(TAG,"error->" + error.toString());
					mLoadingView.setVisibility(View.GONE);
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtils.showShort(mContext,"网络错误");
				}
			});
			requestQueue.add(jsonRequest);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Expects the clicked view to carry its ErrorTopic as its tag; clicks from views with other
	 * ids are ignored.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.error_topic_status:
					ErrorTopic errorTopic = (ErrorTopic) v.getTag();
					correct(errorTopic);
					break;
			}
		}
	}
	/**
	 * 订正
	 */
	private void correct(ErrorTopic errorTopic){
		// Chooses the exercise activity from the question type. The tk, yd and yy screens also
		// receive the raw content as an extra. Every screen gets the same answer extras, plus a
		// one-element list with a Homework built from the topic.
		Intent intent = null;
		List<Homework> questions= new ArrayList<>();

		switch (errorTopic.getQuestionType()){
			case "dx":
				intent = new Intent(mContext, ExerciseDxActivity.class);
				break;
			case "dxs":
				intent = new Intent(mContext, ExerciseDXSActivity.class);
				break;
			case "pd":
				intent = new Intent(mContext, ExercisePDActivity.class);
				break;
			case "tk":
				intent = new Intent(mContext, WorkpaperExerciseTkActivity.class);
				intent.putExtra("content",errorTopic.getContent());
				break;
			case "yd":
				intent = new Intent(mContext, WorkpaperExerciseYdljActivity.class);
				intent.putExtra("content",errorTopic.getContent());
				break;
			case "yy":
				intent = new Intent(mContext, WorkpaperExerciseYyActivity.class);
				intent.putExtra("content",errorTopic.getContent());
				break;
		}
		Homework homework = new Homework();
		homework.setContent(errorTopic.getContent());
		homework.setId(errorTopic.getQuestionId());
		homework.setQuestionItemList(errorTopic.getQuestionItemList());
		questions.add(homework);

		intent.putExtra("id",errorTopic.getId());
		intent.putExtra("answer",errorTopic.getAnswer());
		intent.putExtra("rightAnswer",errorTopic.getRightAnswer());
		intent.putExtra("analytical",errorTopic.getAnalytical());
		intent.putExtra("redoAnswer",errorTopic.getRedoAnswer());
		intent.putExtra("error","error");
		// Cast to ArrayList so that putExtra takes the Serializable overload.
		intent.putExtra("questions", (ArrayList)questions);
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1; the response handler clears the old rows.
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one received.
		loadData(currentPage + 1);
	}

	@Override
	public void onDestroy() {
		// Stopping the queue keeps pending requests from reaching this fragment after destruction.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

}
