/*
 * Shows a parent a child's class homework for one subject, split into an unfinished list and a
 * finished list. loadData posts a request with the stored child's user id and a page number, and
 * parse sorts each returned record by whether its endTime is empty. Both lists are then refreshed
 * through their own adapters, which read the fragment's lists directly. Only the finished
 * XListView pages: onLoadMore asks for mCurrentPage + 1, and parse enables or disables further
 * loading from the size of the returned page. Every request path closes the waiting dialog and
 * stops the load-more footer.
 */
package com.pribelio.ebag.parents.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.WorkpaperActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.bean.StudentExamList;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.XListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长查看孩子课堂作业随堂页面
 */
public class SuiTangFragment extends BaseFragment implements XListView.IXListViewListener {
	private static final String TAG = SuiTangFragment.class.getSimpleName();
	private ListView mLv_unfinish;
	private TextView mTv_unfinish_empty;
	private XListView mLv_finish;
	private TextView mTv_finish_empty;
	private UnFinishAdapter mUnFinishAdapter;
	private FinishAdapter mFinishAdapter;
	private List<StudentExam> mUnFinishList = new ArrayList<StudentExam>();
	private List<StudentExam> mFinishList = new ArrayList<StudentExam>();
	/**
	 * Page passed to the last successful parse; onLoadMore builds on it.
	 */
	private int mCurrentPage;
	/**
	 * Decides whether the finished list still allows load-more; it is updated only when the
	 * finished list has items.
	 */
	private boolean mHasMore;
	private String mType;
	/**
	 * Stays -1 when no child entity is stored, and is sent that way.
	 */
	private int studentId = -1;
	private RequestQueue mRequestQueue;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_suitang;
	}

	@Override
	protected void initViews(View view) {
		mLv_unfinish = (ListView) view.findViewById(R.id.lv_unfinish);
		mLv_finish = (XListView) view.findViewById(R.id.lv_finish);
		mTv_unfinish_empty = (TextView) view.findViewById(R.id.tv_unfinish_empty);
		mTv_finish_empty = (TextView) view.findViewById(R.id.tv_finish_empty);
		// Only load-more is used; pull-to-refresh is turned off here and onRefresh does nothing.
		mLv_finish.setPullRefreshEnable(false);
		Bundle bundle = getArguments();
		// The fragment must be created with arguments holding the subject type.
		mType = bundle.getString("type");
		mUnFinishAdapter = new UnFinishAdapter();
		mFinishAdapter = new FinishAdapter();
		// Adapters are attached before any data arrives and show nothing until parse notifies
		// them.
		mLv_finish.setAdapter(mFinishAdapter);
		mLv_unfinish.setAdapter(mUnFinishAdapter);
	}

	@Override
	protected void bindEvents() {
		mLv_finish.setXListViewListener(this);
	}

	@Override
	protected void initDatas() {
		// The dialog opened here is closed in parse or in either failure path.
		DialogTools.showWaittingDialog(mContext);
		loadData(1);
	}

	private void loadData(final int page) {
		// The child is read again on every request, so the id follows the currently stored child.
		Child childEntity = StorageUtil.getInstance().getChildEntity(mContext);
		if (childEntity != null) {
			studentId = childEntity.getUserId();
		}
		try {
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(mContext);
			}
			RequestQueue requestQueue = mRequestQueue;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
			jsonObject.put("millis", System.currentTimeMillis());
			JSONObject json = new JSONObject();
			// Page and pageSize are sent as strings and studentId as a number.
			json.put("page", "" + page);
			json.put("pageSize", "10");
			json.put("subjectType", mType);
			json.put("studentId", studentId);
			jsonObject.put("body", json.toString());
			LogApi.d(TAG, "request ->" + json.toString());
			JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/exam/getStudentClassHomeworkList", jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					parse(response, page);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
					DialogTools.closeWaittingDialog();
					// Resets the footer on a network failure; mCurrentPage is unchanged, so the
					// next load-more asks for the same page.
					mLv_finish.stopLoadMore();
					ToastUtils.showShort(mContext, error.getMessage());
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
			DialogTools.closeWaittingDialog();
			ToastUtils.showShort(mContext, "加载失败");
		}
	}

	/**
	 * Handles both the first page and load-more pages. A code other than 200 only closes the
	 * dialog and footer and shows the server message.
	 */
	private void parse(JSONObject response, int page) {
		LogApi.d(TAG, "response ->" + response.toString());
		String code = response.optString("code");
		String message = response.optString("message");
		if ("200".equals(code)) {
			String body = response.optString("body");
			Gson gson = new Gson();
			Type type = new TypeToken<StudentExamList>() {
			}.getType();
			StudentExamList StudentExamPaperList = gson.fromJson(body, type);

			// Recorded before the contents are checked, so an empty page still advances the page
			// counter.
			mCurrentPage = page;
			// Records are appended and these lists are never cleared, so each page adds to the
			// rows from earlier pages.
			if (StudentExamPaperList != null && StudentExamPaperList.getStudentExamList().size() > 0) {
				for (StudentExam examList : StudentExamPaperList.getStudentExamList()) {
					String endTime = examList.getEndTime();
					if (TextUtils.isEmpty(endTime)) {
						// 未完成
						mUnFinishList.add(examList);
					} else {
						mFinishList.add(examList);
					}
				}
			}
			DialogTools.closeWaittingDialog();
			// The empty-state text is hidden only when a list gains rows; otherwise the views are
			// left as the layout set them.
			if (mUnFinishList.size() > 0) {
				mLv_unfinish.setVisibility(View.VISIBLE);
				mTv_unfinish_empty.setVisibility(View.GONE);
				mUnFinishAdapter.notifyDataSetChanged();
			}
			if (mFinishList.size() > 0) {
				mLv_finish.setVisibility(View.VISIBLE);
				mTv_finish_empty.setVisibility(View.GONE);
				// 已完成
				mFinishAdapter.notifyDataSetChanged();
				// A full page of 10 records keeps load-more enabled even if all of them are
				// unfinished: 10 unfinished records on page 2 still give true as long as the
				// finished list already has items. A page of 7 gives false.
				if (StudentExamPaperList != null && StudentExamPaperList.getStudentExamList().size() >= 10) {
					mHasMore = true;
				} else {
					mHasMore = false;
				}
			}
			// When no finished rows exist yet, mHasMore keeps its earlier value, false at start.
			if (mHasMore) {
				mLv_finish.setPullLoadEnable(true);
			} else {
				mLv_finish.setPullLoadEnable(false);
			}
			mLv_finish.stopLoadMore();
		} else {
			DialogTools.closeWaittingDialog();
			mLv_finish.stopLoadMore();
			ToastUtils.showShort(mContext, message);
		}
	}

	/**
	 * Sets up list view.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void setupListView() {
		// Repeats the tail of parse: it refreshes the finished adapter, sets load-more from
		// mHasMore and stops the footer.
		mFinishAdapter.notifyDataSetChanged();
		if (mHasMore) {
			mLv_finish.setPullLoadEnable(true);
		} else {
			mLv_finish.setPullLoadEnable(false);
		}
		mLv_finish.stopLoadMore();
	}

	private class FinishAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Equivalent to the list size; an empty list gives 0.
			return mFinishList.size() > 0 ? mFinishList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mFinishList.size() > 0 ? mFinishList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_suitang_layout, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The finished row shows the catalog name and the raw creation string, without any
			// date formatting.
			String catalogName = mFinishList.get(position).getExamPaperVo().getCatalogName();
			String createDate = mFinishList.get(position).getCreateDate();
			holder.tv_time.setText(createDate);
			holder.tv_title.setText(catalogName);
			// btn文字
			holder.btn.setText("查看详情");
			// Each bind sets the button's background because the finished and unfinished adapters
			// share one row layout.
			holder.btn.setBackgroundColor(getResources().getColor(R.color.title_bg));
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkpaperActivity.class);
					// Opens the paper view in the parent role with the child's id and the subject
					// type.
					intent.putExtra("list", (Serializable) mFinishList.get(position));
					intent.putExtra("key_role", "parent");
					intent.putExtra("student_id", studentId);
					intent.putExtra("type", mType);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	private class UnFinishAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUnFinishList.size() > 0 ? mUnFinishList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mUnFinishList.size() > 0 ? mUnFinishList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.item_suitang_layout, null);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.btn = (Button) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String catalogName = mUnFinishList.get(position).getExamPaperVo().getCatalogName();
			String createDate = mUnFinishList.get(position).getCreateDate();
			holder.tv_time.setText(createDate);
			holder.tv_title.setText(catalogName);
			// btn文字
			holder.btn.setText("解答");
			// Unfinished homework has no detail screen; the button only shows a toast.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtils.showShort(mContext, "学生还没完成作业");
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by both adapters because both inflate the same row layout.
	 */
	private class ViewHolder {
		TextView tv_time;
		TextView tv_title;
		Button btn;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests the next page; the results go through parse and are appended to both lists.
		loadData(mCurrentPage + 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers and drops the field so no later request uses it.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}
}
