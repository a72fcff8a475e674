/*
 * Shows a child's exam papers as a paged list loaded from a server, where pulling down reloads
 * page 1 and pulling up fetches the next page. onCreateView reads the fragment arguments,
 * registers the two pull listeners and loads page 1. loadData posts a JSON envelope through a
 * Volley queue, and its callbacks finish whichever refresh animation refreshState names before
 * handing the reply to parse. parse decodes the body with Gson, replaces or extends mList and
 * refreshes the adapter, which reads that same list instance. Tapping a row opens
 * PaperReportActivity with the chosen paper's two ids.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.pribelio.ebag.parents.activity.PaperReportActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ExamPaperVo;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.bean.StudentExamList;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChildExaminationFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    private ListView mListView;
    private MyChildExamAdapter mAdapter;
    private String mType;
    private Child mChild;
    private PullToRefreshView pullRefresh;
    /**
     * The adapter is given this exact list instance in parse, so clearing or appending here
     * changes what the ListView shows once notifyDataSetChanged runs.
     */
    private List<StudentExam> mList = new ArrayList<StudentExam>();
    /**
     * 1 means a header refresh (including the first load from initData), 2 means a footer load;
     * the Volley callbacks read it to end the matching animation.
     */
    private int refreshState = 1;
    /**
     * Last page number that parsed successfully; it stays 0 until the first good reply, and the
     * footer listener requests mPage + 1.
     */
    private int mPage;
    private RequestQueue mRequestQueue;
    private String TAG = MyChildExaminationFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_child_examination,
                container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        pullRefresh = (PullToRefreshView) view.findViewById(R.id.pullRefresh);
        pullRefresh.mFooterView.setVisibility(View.GONE);//隐藏footerView
        Bundle b = getArguments();
        // The arguments are read without a null check, so the fragment must be created with a
        // bundle holding "type" and "child".
        mType = b.getString("type");
        mChild = (Child) b.get("child");
        init();
        initData();
        return view;
    }

    private void init() {
        // 增加头部刷新监听器
        pullRefresh
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        // parse sets mPage again from the page argument on success, so this reset
                        // only matters if the reload fails.
                        mPage = 1;
                        refreshState = 1;
                        loadData(1);
                    }
                });
        // 增加尾部刷新监听器
        pullRefresh
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        refreshState = 2;
                        // Example: after pages 1 and 2 parsed, mPage is 2 and this asks for page
                        // 3; if that request fails mPage stays 2 and the next pull asks for 3
                        // again.
                        loadData(mPage + 1);
                    }
                });
    }

    private void initData() {
        loadData(1);
    }

    /**
     * 加载数据，page参数为页码 1代表加载第一页分页数据
     *
     * @param page
     */
    private void loadData(final int page) {
        try {
            // Created lazily on the first request and reused after that; onDestroy stops it and
            // sets it back to null.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(getActivity());
            }
            JSONObject jsonObject = new JSONObject();
            // The outer object carries millis and token, while the filter fields go into "body" as
            // a JSON string rather than a nested object, because object.toString() is stored.
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject object = new JSONObject();
            // type "1" and completion "2" are fixed filter values sent on every request; all
            // filter values, including pageSize 10 and page, are sent as strings.
            object.put("type", "1");
            object.put("completion", "2");
            object.put("subjectType", mType);
            // With no child in the arguments the studentId field is simply left out of the body.
            if (mChild != null) {
                object.put("studentId", mChild.getUserId() + "");
            }
            object.put("pageSize", "10");
            object.put("page", String.valueOf(page));
            jsonObject.put("body", object.toString());
            LogApi.d(TAG, mType + "request->" + jsonObject.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/ebag-portal/services/exam/getStudentExamPaperList", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, mType + " response -> " + response.toString());
                    // refreshState is read when the reply arrives, not when the request was sent.
                    if (refreshState == 1) {
                        pullRefresh.onHeaderRefreshComplete();//下拉刷新加载完成
                    } else if (refreshState == 2) {
                        pullRefresh.onFooterRefreshComplete();//上啦加载完成
                        pullRefresh.mFooterView.setVisibility(View.GONE);
                    }
                    // The animation is finished before parsing, so it still stops if parse finds a
                    // non-200 code.
                    parse(page, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the animation ends; mList, the adapter and mPage keep their
                    // previous values.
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
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Accept", "application/json");
                    map.put("Content-Type", "application/json; charset=UTF-8");
                    return map;
                }
            };
            mRequestQueue.add(jsonRequest);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Stopping the queue halts its processing once the fragment is destroyed.
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private void parse(int page, JSONObject response) {
        try {
            JSONObject main = new JSONObject(response.toString());
            // Replies whose code is not "200" are ignored silently, leaving the list unchanged.
            if (main.optString("code").equals("200")) {
                String list = main.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<StudentExamList>() {
                }.getType();
                StudentExamList studentExamList = gson.fromJson(list, type);
                // mPage advances here even when the page holds no items, so a later footer pull
                // asks for the following page number.
                mPage = page;
                // Page 1 replaces the list and other pages append; e.g. page 1 with 10 items then
                // page 2 with 4 items leaves 14 rows.
                if (page == 1) {
                    mList.clear();
                }
                if (studentExamList.getStudentExamList() != null
                        && studentExamList.getStudentExamList().size() > 0) {
                    mList.addAll(studentExamList.getStudentExamList());
                }
                // The adapter is built on the first successful parse, or again if the ListView has
                // none; later pages only notify it.
                if (mAdapter == null || mListView.getAdapter() == null) {
                    mAdapter = new MyChildExamAdapter(mList, getActivity());
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                mListView.setOnItemClickListener(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes mList directly, the same list the adapter renders.
        StudentExam studentExam = mList.get(position);
        LogApi.d(TAG, "试卷id" + studentExam.getExamPaperId());
        LogApi.d(TAG, "学生试卷id" + studentExam.getId());
        Intent intent = new Intent(getActivity(), PaperReportActivity.class);
        // "student_paper_id" carries the student's paper record id and "paperId" the exam paper's
        // own id; PaperReportActivity reads these keys.
        intent.putExtra("student_paper_id", studentExam.getId());//学生试卷对象id
        intent.putExtra("paperId", studentExam.getExamPaperId());//试卷对象id
        startActivity(intent);
    }

    /**
     * Holds a reference to the fragment's mList instead of a copy, so it relies on the fragment
     * calling notifyDataSetChanged after changes.
     */
    class MyChildExamAdapter extends BaseAdapter {
        private List<StudentExam> mStudentExamList;
        private Context mContext;

        public MyChildExamAdapter(List<StudentExam> studentExamList,
                                  Context context) {
            this.mStudentExamList = studentExamList;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of throwing.
            return mStudentExamList == null ? 0 : mStudentExamList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStudentExamList == null ? null : mStudentExamList
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the exams carry no id used here.
            return position;
        }

        @SuppressLint({"SimpleDateFormat", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder tag; recycled
            // rows reuse the holder and have every displayed field overwritten.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_my_child_examination, null);
                holder = new ViewHolder();
                holder.mTvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                holder.mTvTime = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.mTvTimeSum = (TextView) convertView
                        .findViewById(R.id.tv_time_sum);
                holder.mImageState = (ImageView) convertView
                        .findViewById(R.id.image_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudentExam studentExam = mStudentExamList.get(position);
            // The title comes from the nested ExamPaperVo, so each StudentExam is expected to
            // carry one.
            ExamPaperVo vo = studentExam.getExamPaperVo();
            String title = vo.getTitle();
            holder.mTvTitle.setText(title);
            String time = studentExam.getCreateDate();
            time = dateFormat(time);
            holder.mTvTime.setText(time);
            // A null or empty score shows the uncorrected icon; any non-empty score shows the
            // corrected icon.
            if (TextUtils.isEmpty(studentExam.getScore())) {
                holder.mImageState.setImageResource(R.drawable.exam_uncorrect);
            } else {
                holder.mImageState.setImageResource(R.drawable.exam_correct);
            }

            return convertView;
        }

        class ViewHolder {
            TextView mTvTitle, mTvTime, mTvTimeSum;
            ImageView mImageState;
        }

        @SuppressLint("SimpleDateFormat")
        private final String dateFormat(String date) {
            if (date == null) {
                return "";
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                // A parse failure is printed and leaves d null, which the return turns into empty
                // text.
                d = format.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // an unparsable date shows as empty text
            return d == null ? "" : format2.format(d);
        }
    }
}
