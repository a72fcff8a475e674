/*
 * Shows one child's study tasks as a paged list fetched with Volley POST requests. onCreateView
 * reads the subject type and the child from the arguments. init then wires pull-down to reload
 * page 1 and pull-up to request mPage + 1, and onResume also reloads page 1. Every request goes
 * through loadData, whose success callback hands the JSON to parse, which fills mList and the
 * adapter. refreshState is set before each load and tells both the success and error paths which
 * refresh indicator to close.
 */
package com.pribelio.ebag.parents.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.WorkpaperActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ExamPaperVo;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.bean.StudentExamList;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildStudyTaskFragment extends Fragment {
	private ListView mListView;
	private TextView mTvUnfinishedSum;
	private LinearLayout mLayoutSum;
	private MyChildExamAdapter mAdapter;
	private List<StudentExam> mList = new ArrayList<StudentExam>();
	private String mStudentId;// 学生Id
	/**
	 * 1 means a pull-down reload and 2 a pull-up load; parse and the error listener read it to
	 * stop the matching indicator.
	 */
	private int refreshState = 1; // 上拉下拉状态
	private PullToRefreshView pullRefresh;
	private String mType;
	private Child mChild;
	private String TAG = MyChildExamFragment.class.getSimpleName();
	/**
	 * Last page that loaded successfully; only parse updates it, so a failed pull-up asks for the
	 * same next page again.
	 */
	private int mPage;// 加载数据当前页
	/**
	 * Created lazily by loadData, and stopped and cleared in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_student_exam,
				container, false);
		mTvUnfinishedSum = (TextView) contextView
				.findViewById(R.id.tv_unfinished_sum);
		mLayoutSum = (LinearLayout) contextView.findViewById(R.id.layout_sum);
		mListView = (ListView) contextView.findViewById(R.id.listView);
		pullRefresh = (PullToRefreshView) contextView
				.findViewById(R.id.pullRefresh);
		// Hidden at start; parse and the error listener hide it again after each pull-up finishes.
		pullRefresh.mFooterView.setVisibility(View.GONE); // 上拉加载效果
		Bundle bundle = getArguments();
		mType = bundle.getString("type");
		mChild = (Child) bundle.getSerializable("child");
		// Without a child, mStudentId stays null, and org.json's put then drops the studentId key
		// from the request.
		if (mChild != null) {
			mStudentId = mChild.getUserId() + "";
		}
		init();
		return contextView;
	}

	private void init() {
		pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Resetting the page here means that a failed reload still leaves the next pull-up
				// asking for page 2.
				mPage = 1;
				refreshState = 1;
				loadData(1); // 刷新
			}
		});
		pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				refreshState = 2;
				// Example: after pages 1 and 2 have loaded, mPage is 2, so this asks for page 3.
				loadData(mPage + 1); // 加载
			}
		});
	}

	private void initData() {
		loadData(1);
	}

	private void loadData(final int page) {
		// The waiting dialog opened here is closed on all three exits: response, error and
		// JSONException.
		DialogTools.showWaittingDialog(getActivity());
		try {
			// Built once per fragment instance on the application context, and reused by later
			// loads.
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(getActivity()
						.getApplicationContext());
			}
			RequestQueue requestQueue = mRequestQueue;

			// Outer envelope: a timestamp, the stored token, and the filter object encoded as a
			// JSON string under body rather than as a nested object.
			JSONObject json2 = new JSONObject();
			json2.put("millis", System.currentTimeMillis());
			json2.put("token", StorageUtil.getInstance().getJsonToken(
					getActivity()));

			JSONObject json1 = new JSONObject();
			// type, completion and isCorrect are sent as fixed strings; only studentId,
			// subjectType and page change between calls, with ten rows per page.
			json1.put("type", "4");
			json1.put("completion", "0");
			json1.put("isCorrect", "0");
			json1.put("studentId", mStudentId);
			json1.put("subjectType", mType);
			json1.put("pageSize", "10");
			json1.put("page", String.valueOf(page));
			json2.put("body", json1.toString());
			Log.d(TAG, "MyChildExamFragment request: " + json1.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
					Request.Method.POST,
					"https://www.portal.example/ebag-portal/services/exam/getStudentExamPaperList",
					json2,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							DialogTools.closeWaittingDialog();
							// The requested page is passed along so that parse knows whether to
							// replace the list or append to it.
							parse(page, response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DialogTools.closeWaittingDialog();
							// Closes the indicator that started this load, since parse never runs
							// when the request fails.
							if (refreshState == 1) {
								pullRefresh.onHeaderRefreshComplete();
							} else if (refreshState == 2) {
								pullRefresh.onFooterRefreshComplete();
								pullRefresh.mFooterView
										.setVisibility(View.GONE);
							}
							Log.e("TAG", error.getMessage(), error);
						}
					}) {
				// Overrides the request headers to ask for JSON and to declare a UTF-8 JSON body.
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the list is reloaded from page 1 whenever
		// the fragment comes back to the foreground, for example after WorkpaperActivity closes.
		loadData(1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping halts the queue's dispatchers; clearing the field makes a later loadData build
		// a new queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}

	private void parse(int page, JSONObject response) {
		Log.d(TAG, mType + " MyChildExamFragment response -> "
				+ response.toString());

		// The indicator is closed before the code check, so it also stops when the server reports
		// an error.
		if (refreshState == 1) {
			pullRefresh.onHeaderRefreshComplete();
		} else if (refreshState == 2) {
			pullRefresh.onFooterRefreshComplete();
			pullRefresh.mFooterView.setVisibility(View.GONE);
		}
		try {
			JSONObject jsonObject = new JSONObject(response.toString());
			String code = jsonObject.optString("code"); // 服务器响应码
			String message = jsonObject.optString("message"); // 服务器消息
			// Any code other than the string 200 shows the server's message and leaves the list
			// unchanged.
			if (code.equals("200")) {
				// body is itself a JSON string, which Gson decodes into a StudentExamList.
				String body = jsonObject.optString("body");
				Gson gson = new Gson();
				Type type = new TypeToken<StudentExamList>() {
				}.getType();
				StudentExamList list = gson.fromJson(body, type);
				// mPage advances only here, after a successful response.
				mPage = page;
				// Page 1 replaces the list: old rows are dropped before the new ones are appended,
				// so a reload never duplicates entries.
				if (page == 1) {
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// An empty page adds nothing and leaves the unfinished-count summary as it was.
				if (list.getStudentExamList() != null
						&& list.getStudentExamList().size() > 0) {
					mList.addAll(list.getStudentExamList());
					int sum = list.getUnFinishedCount();
					mTvUnfinishedSum.setText("当期学期未完成作业(" + sum + ")次");
					mLayoutSum.setVisibility(View.VISIBLE);
					// The adapter wraps mList itself, so after the first page it only needs
					// notifying; it is rebuilt when it is missing or no longer attached to the
					// ListView.
					if (mAdapter == null || mListView.getAdapter() == null) {
						mAdapter = new MyChildExamAdapter(mList, getActivity());
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} 
			} else {
				ToastUtils.showShort(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * List adapter over the same list object that the fragment fills; it binds each StudentExam
	 * row and opens the task's work paper on click.
	 */
	class MyChildExamAdapter extends BaseAdapter {
		private List<StudentExam> mStudentExamList;
		private Context mContext;

		public MyChildExamAdapter(List<StudentExam> studentExamList,
				Context context) {
			mStudentExamList = studentExamList;
			mContext = context;

		}

		@Override
		public int getCount() {
			return mStudentExamList == null ? 0 : mStudentExamList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudentExamList == null ? null : mStudentExamList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Uses a ViewHolder stored in the row's tag, so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_my_child_exam, null);
				holder = new ViewHolder();
				holder.tvType = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.mTvFinishStatus = (TextView) convertView
						.findViewById(R.id.tv_finish_status);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.mTvCheckHomework = (TextView) convertView
						.findViewById(R.id.tv_check_homework);
				holder.mLayoutUnFinishState = (LinearLayout) convertView
						.findViewById(R.id.layout_unfinish_state);
				holder.mLayoutFinish = (RelativeLayout) convertView
						.findViewById(R.id.layout_finish);
				holder.mLayoutFinishState = (RelativeLayout) convertView
						.findViewById(R.id.layout_finish_state);
				holder.mTvFinishSum = (TextView) convertView
						.findViewById(R.id.tv_finish_sum);
				holder.mTvCheckDetail = (TextView) convertView
						.findViewById(R.id.tv_check_detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			StudentExam studentExamList = mStudentExamList.get(position);
			ExamPaperVo examPaperVo = studentExamList.getExamPaperVo();
			String endTime = studentExamList.getEndTime();
			String title = examPaperVo.getTitle();

			// A non-empty end time marks the task as finished; the score then only decides whether
			// the count of classmates who finished is refreshed.
			if (!TextUtils.isEmpty(endTime)) {
				String str_score = studentExamList.getScore();
				int score = 0;
				// A missing score counts as 0; a non-numeric string would make Integer.valueOf
				// throw NumberFormatException.
				if (!TextUtils.isEmpty(str_score)) {
					score = Integer.valueOf(str_score);
				}
				if (score > 0) {
					holder.mTvFinishStatus.setText("已完成");
					holder.mLayoutUnFinishState.setVisibility(View.GONE);
					holder.mLayoutFinish.setVisibility(View.VISIBLE);
					holder.mLayoutFinishState.setVisibility(View.GONE);
				} else {
					holder.mTvFinishStatus.setText("已完成");
					holder.mLayoutUnFinishState.setVisibility(View.GONE);
					int sum = studentExamList.getFinishedCount();
					holder.mTvFinishSum.setText("已有" + sum + "位同学完成作业");
					holder.mLayoutFinish.setVisibility(View.VISIBLE);
					holder.mLayoutFinishState.setVisibility(View.GONE);
				}
			} else {
				// Unfinished rows show the title and the number of classmates who have finished.
				holder.tvType.setText("未完成");
				holder.mLayoutUnFinishState.setVisibility(View.VISIBLE);
				holder.tvName.setText(title);
				holder.mLayoutFinish.setVisibility(View.GONE);
				int sum = studentExamList.getFinishedCount();
				holder.mTvFinishSum.setText("已有" + sum + "位同学完成作业");
				holder.mLayoutFinishState.setVisibility(View.GONE);
			}
			String createDate = studentExamList.getCreateDate();

			// Shown as yyyy-MM-dd, or as empty text when the date is missing or cannot be parsed.
			String time = dateFormat(createDate);
			holder.tvDate.setText(time);
			// Click listeners are set on every bind, replacing those left on a recycled row so
			// that they use this row's position.
			holder.mLayoutUnFinishState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ToastUtils.showShort(mContext, "学生未完成作业!");
				}
			});

			holder.mLayoutFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							WorkpaperActivity.class);
					// mList is the same list the adapter reads, so position maps to this row's
					// StudentExam, which is passed on as a Serializable.
					intent.putExtra("list", (Serializable) mList.get(position));
					intent.putExtra("key_role", "parent");
					intent.putExtra("student_id", mStudentId);
					intent.putExtra("type", mType);
					intent.putExtra("task", "task");
					startActivity(intent);
				}
			});
			return convertView;
		}

		@SuppressLint("SimpleDateFormat")
		private final String dateFormat(String date) {
			if (date == null) {
				return "";
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				d = sdf1.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// unparseable date strings are shown as empty text
			if (d == null) {
				return "";
			}
			String s = sdf2.format(d);
			return s;
		}

		/**
		 * Caches the row's child views so that getView looks them up only once per inflated row.
		 */
		class ViewHolder {
			TextView tvType;
			TextView mTvFinishStatus;
			TextView tvName;
			TextView tvDate;
			TextView mTvCheckHomework;
			LinearLayout mLayoutUnFinishState;
			RelativeLayout mLayoutFinish;
			RelativeLayout mLayoutFinishState;
			TextView mTvFinishSum;
			TextView mTvCheckDetail;
		}
	}
}
