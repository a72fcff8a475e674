/*
 * Shows a paged list of a child's exam papers for one subject, with pull-down refresh and pull-up
 * loading through PullToRefreshView. onCreateView reads the "type" and "child" arguments, wires
 * both listeners and loads page 1. loadData posts a token envelope; parse handles the reply,
 * appends to mList, updates the unfinished-count label and creates the adapter on the first
 * non-empty result. refreshState records which gesture started a load, so its completion calls the
 * matching finish callback. The inner adapter shows each exam's state from its endTime and score,
 * and opens WorkpaperActivity only for finished exams.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyChildExamFragment extends Fragment {
    private TextView mTvUnfinishedSum;
    private LinearLayout mLayoutSum;
    private ListView mListView;
    private List<StudentExam> mList = new ArrayList<>();//列表数据
    private MyChildExamAdapter mAdapter;
    private PullToRefreshView pullRefresh;//上拉下拉
    /**
     * Last page loaded with code 200; set in parse and reset to 1 as soon as a header refresh
     * starts.
     */
    private int mPage;
    /**
     * Starts at 1, so the first automatic load is completed through the header callback.
     */
    private int refreshState = 1;// 1 为下拉，2 为加载更多
    private String TAG;//Fragment标志tag
    private String mType;//页面类型tag 语数英等
    /**
     * Stays null when no child argument is given; JSONObject.put with a null value removes the
     * key, so the request then carries no studentId.
     */
    private String mStudentId;//所选孩子ID
    private Child mChild;
    /**
     * Created lazily by loadData and shared by all requests; stopped and cleared in onDestroy.
     */
    private RequestQueue mRequestQueue;
    public MyChildExamFragment(){
        TAG = MyChildExamFragment.class.getSimpleName();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_student_exam, container, false);
        mTvUnfinishedSum = (TextView) convertView.findViewById(R.id.tv_unfinished_sum);
        mLayoutSum = (LinearLayout) convertView.findViewById(R.id.layout_sum);
        mListView = (ListView) convertView.findViewById(R.id.listView);
        pullRefresh = (PullToRefreshView) convertView.findViewById(R.id.pullRefresh);
        // The footer starts hidden, and it is hidden again after every footer load completes, on
        // success or on error.
        pullRefresh.mFooterView.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        mType = bundle.getString("type");
        // Both arguments must be present in the bundle; getArguments itself must not return null.
        mChild = (Child) bundle.getSerializable("child");
        if(null != mChild) {
            // Concatenating with an empty string turns the numeric user id into the String sent in
            // requests.
            mStudentId = mChild.getUserId() + "";
        }
        init();
        initData();
        return convertView;
    }

    private void init() {
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // mPage is reset before the reply arrives, so a load-more that follows a failed
                // refresh asks for page 2.
                mPage = 1;
                refreshState = 1;
                loadData(1);
            }
        });
        pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view)  {
                refreshState = 2;
                // Asks for the page after mPage; if this load fails, mPage is unchanged and the
                // next pull retries the same page.
                loadData(mPage + 1);
            }
        });
    }

    private void initData() {
        loadData(1);
    }

    private void loadData(final int page) {
        // One waiting dialog per request; it is closed in both Volley callbacks and when building
        // the JSON fails.
        DialogTools.showWaittingDialog(getActivity());
        try {
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
            }
            RequestQueue requestQueue = mRequestQueue;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject json = new JSONObject();
            // Fixed filter values sent as strings on every request; only studentId, subjectType
            // and page change between calls.
            json.put("type", "2");
            json.put("completion", "0");
            json.put("isCorrect", "0");
            json.put("studentId", mStudentId);
            json.put("subjectType", mType);//科目
            json.put("pageSize", "10");
            // Unlike the other fragment, page and pageSize are sent as strings here.
            json.put("page", String.valueOf(page));
            jsonObject.put("body", json.toString());
            Log.d(TAG,"MyChildExamFragment request: " + json.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.school-portal.example/ebag-portal/services/exam/getStudentExamPaperList",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DialogTools.closeWaittingDialog();
                            parse(page, response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogTools.closeWaittingDialog();
                            // On error, only the gesture that started the load is finished; mList,
                            // mPage and the adapter stay as they were.
                            if (refreshState == 1) {
                                pullRefresh.onHeaderRefreshComplete();
                            } else if (refreshState == 2) {
                                pullRefresh.onFooterRefreshComplete();
                                pullRefresh.mFooterView.setVisibility(View.GONE);
                            }
                            Log.e("TAG", error.getMessage(), error);
                        }
                    }
            ) {
                // Adds JSON Accept and Content-Type headers to each request of this fragment.
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers =
                            new HashMap<String, String>();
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Finishes the pending gesture before parsing, so the indicator stops even when the code is
     * not 200 or the JSON is bad.
     */
    private void parse(int page, JSONObject response) {
        Log.d(TAG, mType +" MyChildExamFragment response -> " + response.toString());
        if (refreshState == 1) {
            pullRefresh.onHeaderRefreshComplete();
        } else if (refreshState == 2) {
            pullRefresh.onFooterRefreshComplete();
            pullRefresh.mFooterView.setVisibility(View.GONE);
        }
        try {
            // Reparses the response's text to read code, message and the string-encoded body.
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (code.equals("200")) {
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<StudentExamList>() {
                }.getType();
                StudentExamList cs = gson.fromJson(body, type);
                // Recorded only on code 200; a footer load of page 3 that succeeds sets mPage to
                // 3.
                mPage = page;
                // On page 1 the old rows are dropped first. The adapter can still be null if no
                // earlier load returned any rows.
                if (page == 1) {
                    mList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // An empty result adds nothing and leaves the count label unchanged. After a
                // page-1 clear, this leaves an empty list.
                if (cs.getStudentExamList() != null && cs.getStudentExamList().size() > 0) {
                    mList.addAll(cs.getStudentExamList());
                    int sum = cs.getUnFinishedCount();
                    // The unfinished count comes from this response, so each non-empty page
                    // overwrites the label.
                    mTvUnfinishedSum.setText("当期学期未完成作业(" + sum + ")次");
                    mLayoutSum.setVisibility(View.VISIBLE);
                    // The adapter is created once and given the same mList reference, so later
                    // additions only need notifyDataSetChanged.
                    if (mAdapter == null || mListView.getAdapter() == null) {
                        mAdapter = new MyChildExamAdapter(mList, getActivity());
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Any non-200 code shows the server's message as a toast.
                ToastUtils.showShort(getActivity(), message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so click handling reads mList, mStudentId and mType from the fragment and
     * calls its startActivity.
     */
    class MyChildExamAdapter extends BaseAdapter {
        private List<StudentExam> mStudentExamList;
        private Context mContext;

        public MyChildExamAdapter(List<StudentExam> studentExamList, Context context) {
            super();
            this.mStudentExamList = studentExamList;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the ListView renders no rows.
            return mStudentExamList == null ? 0 : mStudentExamList.size();
        }
        @Override
        public Object getItem(int position) {
            return mStudentExamList == null ? null : mStudentExamList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Row ids are just positions; they change when the list is cleared and reloaded.
            return position;
        }
        @SuppressLint("SimpleDateFormat") @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given; otherwise it reuses the views
            // cached in the holder tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mychild_exam, null);
                holder = new ViewHolder();
                holder.mTvFinishStatus = (TextView) convertView.findViewById(R.id.tv_finish_status);
                holder.mIvFinishStatus = (ImageView) convertView.findViewById(R.id.iv_finish_status);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mTvCheckHomework = (Button) convertView.findViewById(R.id.tv_check_homework);
                holder.mTvFinishSum = (TextView) convertView.findViewById(R.id.tv_finish_sum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudentExam studentExamList = mStudentExamList.get(position);
            // Each StudentExam must have a non-null ExamPaperVo, since it is dereferenced
            // directly.
            final ExamPaperVo examPaperVo = studentExamList.getExamPaperVo();
            final String endTime = studentExamList.getEndTime();
            examPaperVo.getTitle();
            // Three states are shown. A non-empty endTime with a score means marked, a non-empty
            // endTime without a score means unmarked, and an empty endTime means unfinished.
            if (!TextUtils.isEmpty(endTime)) {
                String str_score = studentExamList.getScore();//分数
                holder.mIvFinishStatus.setImageResource(R.drawable.icon_finished);
                if (!TextUtils.isEmpty(str_score)) {
                    holder.mTvFinishStatus.setText("已批改");
                    holder.mTvFinishSum.setText("全部" + studentExamList.getFinishedCount() + "同学已完成作业");
                } else {
                    holder.mTvFinishStatus.setText("未批改");
                    holder.mTvFinishSum.setText(
                            "已有" + studentExamList.getFinishedCount() + "位同学完成作业");
                }
            } else {
                // Only the unfinished branch forces the count text visible; the finished branches
                // leave its visibility as set in the layout.
                holder.mTvFinishSum.setVisibility(View.VISIBLE);
                holder.mIvFinishStatus.setImageResource(R.drawable.icon_zy_unfinished);
                holder.mTvFinishStatus.setText("未完成");
                holder.mTvFinishSum.setText(
                        "已有" + studentExamList.getFinishedCount() + "位同学完成作业");
            }
            String createDate = studentExamList.getCreateDate();//作业创建时间
            String time = dateFormat(createDate);
            holder.tvDate.setText(time);
            // The listener is replaced on every bind, so a recycled row uses the current position
            // and endTime, not those of its earlier item.
            holder.mTvCheckHomework.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(endTime)) {
                        Intent intent = new Intent(mContext, WorkpaperActivity.class);
                        // Reads from the fragment's mList, which is the same list the adapter
                        // holds, and passes the item through the Serializable overload.
                        intent.putExtra("list", (Serializable) mList.get(position));
                        intent.putExtra("key_role", "parent");
                        intent.putExtra("student_id", mStudentId);
                        intent.putExtra("type", mType);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(mContext, "学生未完成作业!");
                    }
                }
            });
            return convertView;
        }

        /**
         * Parses the creation time in the "yyyy-MM-dd hh:mm:ss" pattern and returns only its
         * year-month-day part. A null input gives an empty string.
         */
        @SuppressLint("SimpleDateFormat") private final String dateFormat(String date) {
            if (date == null) {
                return "";
            }
            // hh is the 1-12 hour field; only the date part is shown, so the hour affects the
            // output only through parsing.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = sdf1.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dd = sdf2.format(d);
            return dd;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder {
            TextView mTvFinishStatus;
            ImageView mIvFinishStatus;
            TextView tvDate;
            TextView mTvFinishSum;
            Button mTvCheckHomework;
        }
    }
}
