/*
 * Loads a student's exam papers for one subject from the server in pages of 10 and shows them in a
 * pull-to-refresh list. A header pull reloads page 1 and a footer pull asks for the page after
 * mPage. Both go through loadData, whose success callback fills the shared mList: page 1 replaces
 * it and later pages append to it. The callback then updates the unfinished count and creates or
 * refreshes the adapter. refreshState records which gesture started the request so either callback
 * closes the matching indicator. The adapter draws each row as unfinished, finished but ungraded,
 * or graded, and a tap opens a detail activity with that row's item.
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
import com.pribelio.ebag.parents.activity.learn.HomeworkTypeActivity;
import com.pribelio.ebag.parents.activity.learn.WorkpaperActivity;
import com.pribelio.ebag.parents.bean.ExamPaperVo;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.bean.StudentExamList;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.util.StorageUtil;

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

/**
 * 完成作业/未完成作业
 */
public class StudentExamFragment extends Fragment {
	private LinearLayout	mLayoutSum;
	private TextView		mTvUnfinishedSum;
	private ListView		mListView;
	/**
	 * Last page that loaded successfully; it is set only in the success path, so a failed footer
	 * load retries the same page next time.
	 */
	private int				mPage;
	/**
	 * The adapter is given this same list object, so changes made here show after
	 * notifyDataSetChanged without handing over a new list.
	 */
	private List<StudentExam>	mList			= new ArrayList<StudentExam>();
	private StudentExamAdapter	mAdapter;
	private String			mType;
	private PullToRefreshView	pullRefresh;
	/**
	 * 1 means a header refresh (also the initial load) and 2 means a footer refresh; the response
	 * and error callbacks read it to close the right indicator.
	 */
	private int					refreshState	= 1;
	private String				TAG				= StudentExamFragment.class.getSimpleName();
	/**
	 * Created lazily on the first loadData and stopped and cleared in onDestroy.
	 */
	private RequestQueue		mRequestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_student_exam, container, false);
		mTvUnfinishedSum = (TextView) contextView.findViewById(R.id.tv_unfinished_sum);
		mLayoutSum = (LinearLayout) contextView.findViewById(R.id.layout_sum);
		mListView = (ListView) contextView.findViewById(R.id.listView);
		pullRefresh = (PullToRefreshView) contextView.findViewById(R.id.pullRefresh);
		// The footer starts hidden and is hidden again after every footer-refresh completion.
		pullRefresh.mFooterView.setVisibility(View.GONE);
		// 获取传递来的数据
		Bundle bundle = getArguments();
		// The fragment must be created with arguments; a null bundle throws here.
		mType = bundle.getString("type");
		// Listeners are registered before the first request so a pull made during loading is
		// handled.
		init();
		initData();
		return contextView;
	}

	private void init() {
		pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The page is reset to 1 at once, before any response arrives.
				mPage = 1;
				refreshState = 1;
				loadData(1);
			}
		});
		pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				refreshState = 2;
				// Next page is derived from the last successful one: after pages 1 and 2 have
				// loaded, mPage is 2 and page 3 is requested.
				loadData(mPage + 1);
			}
		});
	}

	private void initData() {
		loadData(1);
	}

	/**
	 * Builds an envelope with millis, token and a body. The body carries fixed filters (type 2,
	 * completion 0, isCorrect 0), the subject type, and paging, with every value sent as a string.
	 */
	private void loadData(final int page) {
		try {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
			}
			RequestQueue requestQueue = mRequestQueue;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("millis", System.currentTimeMillis());
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
			// body 中的参数
			JSONObject json = new JSONObject();
			json.put("type", "2");
			json.put("completion", "0");
			json.put("isCorrect", "0");
			json.put("subjectType", mType);
			json.put("pageSize", "10");
			json.put("page", String.valueOf(page));
			// The body is stored as serialized JSON text, not as a nested object.
			jsonObject.put("body", json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/exam/getStudentExamPaperList", jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d(TAG, mType + " response -> " + response.toString());
					// 刷新完成
					if (refreshState == 1) {
						pullRefresh.onHeaderRefreshComplete();
					} else if (refreshState == 2) {
						pullRefresh.onFooterRefreshComplete();
						pullRefresh.mFooterView.setVisibility(View.GONE);
					}
					try {
						JSONObject jsonObject = new JSONObject(response.toString());
						String code = jsonObject.optString("code");
						// Any other code leaves the list and count untouched without telling the
						// user.
						if (code.equals("200")) {
							String body = jsonObject.optString("body");
							Gson gson = new Gson();
							Type type = new TypeToken<StudentExamList>() {
							}.getType();
							StudentExamList list = gson.fromJson(body, type);
							// mPage advances only after a successful page.
							mPage = page;
							// Page 1 replaces the list and later pages append: 10 rows from page 1
							// plus 4 from page 2 gives 14 rows.
							if (page == 1) {
								mList.clear();
							}
							if (null != list.getStudentExamList() && list.getStudentExamList().size() > 0) {
								mList.addAll(list.getStudentExamList());
							}
							// The unfinished total comes from the server field, not from counting
							// mList.
							int sum = list.getUnFinishedCount();
							mTvUnfinishedSum.setText("当期学期未完成作业(" + sum + ")次");
							mLayoutSum.setVisibility(View.VISIBLE);
							// The adapter is built once and later only notified; it is rebuilt if
							// the list view has lost its adapter.
							if (mAdapter == null || mListView.getAdapter() == null) {
								mAdapter = new StudentExamAdapter(mList, getActivity());
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// 刷新完成
					if (refreshState == 1) {
						pullRefresh.onHeaderRefreshComplete();
					} else if (refreshState == 2) {
						pullRefresh.onFooterRefreshComplete();
						pullRefresh.mFooterView.setVisibility(View.GONE);
					}
					Log.e("TAG", error.getMessage(), error);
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
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// Stops the queue's dispatchers and clears the field, so a later loadData would build a
		// new queue.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		super.onDestroy();
	}

	/**
	 * Reads the list it was given by reference, which is the fragment's mList.
	 */
	class StudentExamAdapter extends BaseAdapter {
		private List<StudentExam>	mStudentExamList;
		private Context				mContext;

		public StudentExamAdapter(List<StudentExam> studentExamList, Context context) {
			this.mStudentExamList = studentExamList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mStudentExamList == null ? 0 : mStudentExamList.size();
		}

		@Override
		public Object getItem(int position) {
			return mStudentExamList == null ? null : mStudentExamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "SimpleDateFormat", "InflateParams" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the child views are looked up once and kept in a ViewHolder
			// stored as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_exam, null);
				holder = new ViewHolder();
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.mTvFinishStatus = (TextView) convertView.findViewById(R.id.tv_finish_status);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.mTvCheckHomework = (TextView) convertView.findViewById(R.id.tv_check_homework);

				holder.mLayoutUnFinishState = (LinearLayout) convertView.findViewById(R.id.layout_unfinish_state);

				holder.mLayoutFinish = (RelativeLayout) convertView.findViewById(R.id.layout_finish);
				holder.mLayoutFinishState = (RelativeLayout) convertView.findViewById(R.id.layout_finish_state);
				holder.mTvFinishSum = (TextView) convertView.findViewById(R.id.tv_finish_sum);
				holder.mTvDoWork = (TextView) convertView.findViewById(R.id.tv_do_work);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StudentExam studentExamList = mStudentExamList.get(position);
			ExamPaperVo examPaperVo = studentExamList.getExamPaperVo();
			String endTime = studentExamList.getEndTime();
			String title = examPaperVo.getTitle();
			// A non-empty endTime marks a finished paper. Among finished papers, a score above 0
			// counts as graded and 0 or below as ungraded.
			if (!TextUtils.isEmpty(endTime)) {
				// 已完成作业
				int score = examPaperVo.getScore();
				if (score > 0) {
					// 已批改
					holder.mTvFinishStatus.setText("已批改");
					// Each branch sets the visibility of every state layout, because a recycled
					// view keeps whatever the previous row set.
					holder.mLayoutUnFinishState.setVisibility(View.GONE);
					holder.mLayoutFinish.setVisibility(View.VISIBLE);
					holder.mLayoutFinishState.setVisibility(View.INVISIBLE);
				} else {
					// 未批改
					holder.mTvFinishStatus.setText("未批改");
					holder.mLayoutUnFinishState.setVisibility(View.GONE);
					// For ungraded papers the row shows how many classmates have finished.
					holder.mTvFinishSum.setText("已有" + studentExamList.getFinishedCount() + "位同学完成作业");
					holder.mLayoutFinish.setVisibility(View.VISIBLE);
					holder.mLayoutFinishState.setVisibility(View.INVISIBLE);
				}
			} else {
				// 未完成作业
				holder.tvType.setText("未完成");
				holder.mLayoutUnFinishState.setVisibility(View.VISIBLE);
				holder.tvName.setText(title);
				holder.mLayoutFinish.setVisibility(View.GONE);
				holder.mTvFinishSum.setText("已有" + studentExamList.getFinishedCount() + "位同学完成作业");
				holder.mLayoutFinishState.setVisibility(View.VISIBLE);
			}
			String createDate = studentExamList.getCreateDate();
			// Only the date part of the creation time is shown; an empty string appears when it is
			// missing or unparsable.
			String time = dateFormat(createDate);
			holder.tvDate.setText(time);

			// Click listeners are re-set on every bind so the captured position matches the row
			// now shown.
			holder.mLayoutUnFinishState.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HomeworkTypeActivity.class);
					intent.putExtra("key_role", "student");
					// The row's item is passed as a Serializable extra together with the student
					// role and subject type.
					intent.putExtra("list", (Serializable) mList.get(position));
					intent.putExtra("type", mType);
					startActivity(intent);
				}
			});

			holder.mLayoutFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finished rows open the paper view, while the unfinished layout opens the
					// homework-type screen.
					Intent intent = new Intent(mContext, WorkpaperActivity.class);
					intent.putExtra("key_role", "student");
					intent.putExtra("list", (Serializable) mList.get(position));
					intent.putExtra("type", mType);
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Formats a "yyyy-MM-dd hh:mm:ss" date string as "yyyy-MM-dd".
		 */
		@SuppressLint("SimpleDateFormat")
		private final String dateFormat(String date) {
			// A null input gives an empty string instead of a parse attempt.
			if (date == null) {
				return "";
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			Date d = null;
			try {
				// A parse failure is only logged; d stays null and the method returns an empty
				// string.
				d = sdf1.parse(date);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (d == null) {
				return "";
			}
			return sdf2.format(d);
		}

		/**
		 * Holds the child views of one row layout so getView skips repeated findViewById calls.
		 */
		class ViewHolder {
			TextView			tvType;
			TextView			mTvFinishStatus;
			TextView			tvName;
			TextView			tvDate;
			TextView			mTvCheckHomework;
			LinearLayout	mLayoutUnFinishState;

			RelativeLayout	mLayoutFinish;
			RelativeLayout	mLayoutFinishState;
			TextView			mTvFinishSum;
			TextView			mTvDoWork;
		}
	}
}
