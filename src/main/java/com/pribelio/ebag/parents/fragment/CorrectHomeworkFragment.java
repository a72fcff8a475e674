/*
 * Lists student exams for one subject, given in the "type" argument, with pull-down refresh and
 * pull-up paging. onCreateView reads the subject, wires the header and footer listeners, and loads
 * page 1. Each load posts a JSON request on a lazily created Volley queue. parse first closes
 * whichever refresh indicator refreshState names, then merges the exams into mList, clearing it
 * for page 1. The adapter wraps mList itself, so later pages appear through notifyDataSetChanged.
 */
package com.pribelio.ebag.parents.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.pribelio.ebag.parents.adapter.teacher.HomeworkListAdapter;
import com.pribelio.ebag.parents.bean.CorrectHomework;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的描述：待批作业
 */
public class CorrectHomeworkFragment extends Fragment {
    private String TAG = CorrectHomeworkFragment.class.getSimpleName();
    private ListView mHomeworkListView;
    private PullToRefreshView pullRefresh;
    private HomeworkListAdapter mAdapter;
    /**
     * Also decides which indicator parse and the error listener close: 1 closes the header, 2
     * closes the footer.
     */
    private int refreshState = 1;//默认刷新状态为1,下拉刷新为1，上拉加载为2
    /**
     * Advanced only by a successful parse. If a pull-up from page 2 fails, mPage stays 2, so the
     * next pull-up asks for page 3 again.
     */
    private int mPage;//当前页码
    private String mType;//学科
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll and never
     * reassigned.
     */
    private ArrayList<StudentExam> mList = new ArrayList<>();
    private RequestQueue mQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_correct_homework, container, false);
        mHomeworkListView = (ListView) contentView.findViewById(R.id.homework_list);
        pullRefresh = (PullToRefreshView) contentView.findViewById(R.id.pullRefresh);
        // The footer starts hidden and is hidden again each time a pull-up finishes.
        pullRefresh.mFooterView.setVisibility(View.GONE);

        // The arguments must be non-null and hold a "type" string; mType goes into every request
        // as subjectType.
        mType = getArguments().getString("type");
        init();
        initData();
        return contentView;
    }

    /**
     * 初始化监听器
     */
    private void init() {
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                //下拉刷新
                refreshState = 1;
                loadData(1);
            }
        });
        pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                //上拉加载
                refreshState = 2;
                // Requests the page after the last one that loaded, e.g. mPage 2 asks for page 3.
                loadData(mPage + 1);
            }
        });
    }

    private void initData() {
        loadData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue after the fragment is torn down, and clears it so a new queue would be
        // built if loading ran again.
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
    }

    private void loadData(final int page) {
        try {
            if (mQueue == null) {
                // Built on the first load and reused for every refresh and later page.
                mQueue = Volley.newRequestQueue(getActivity());
            }
            RequestQueue queue = mQueue;
            JSONObject parentObject = new JSONObject();
            parentObject.put("millis", System.currentTimeMillis());
            parentObject.put("token", StorageUtil.getInstance().getJsonToken(getActivity()));
            JSONObject bodyObject = new JSONObject();
            // type and grade are fixed values. Every field, including page and pageSize, is sent
            // as a string, and the body is stringified into the envelope.
            bodyObject.put("type", "2");
            bodyObject.put("grade", "1");
            bodyObject.put("subjectType", mType);
            bodyObject.put("pageSize", "10");
            bodyObject.put("page", String.valueOf(page));
            parentObject.put("body", bodyObject.toString());
            Log.d(TAG, mType + " request -> " + bodyObject.toString());
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal//services/exam/searchStudentExamList",
                    parentObject, new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {
                    // The final page is captured per request, so parse records the page this
                    // response belongs to, not the one asked for most recently.
                    parse(response, page);
                }
            }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError error) {
                    // Closes the indicator that started this load, so a failed request does not
                    // leave it spinning.
                    if (refreshState == 1) {
                        pullRefresh.onHeaderRefreshComplete();
                    } else if (refreshState == 2) {
                        pullRefresh.onFooterRefreshComplete();
                        pullRefresh.mFooterView.setVisibility(View.GONE);
                    }
                    Log.e("TAG", error.getMessage(), error);
                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };

            queue.add(jsonRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parse(JSONObject response, int page) {
        String result = response.toString();
        Log.d(TAG, mType + " response -> " + result);
        // The indicator is closed before any parsing, so it stops even when the code is not 200 or
        // the body fails to parse.
        if (refreshState == 1) {
            pullRefresh.onHeaderRefreshComplete();
        } else if (refreshState == 2) {
            pullRefresh.onFooterRefreshComplete();
            pullRefresh.mFooterView.setVisibility(View.GONE);
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<CorrectHomework>() {
                }.getType();
                CorrectHomework list = gson.fromJson(body, type);
                // Only logs each exam's classId; the list is not affected.
                if (list.getStudentExamList() != null) {
                    for (int i = 0; i < list.getStudentExamList().size(); i++) {
                        Log.d(TAG, "classId: " + ((StudentExam) list.getStudentExamList().get(i)).getClassId());
                    }
                }
                //如果是第一页或是下拉刷新，就清除列表
                mPage = page;
                // Page 1, from a first load or a pull-down, replaces the rows. Page 3 is appended
                // after the 20 rows from pages 1 and 2.
                if (page == 1) {
                    mList.clear();
                }
                if (list.getStudentExamList() != null && list.getStudentExamList().size() > 0) {
                    mList.addAll(list.getStudentExamList());
                }
                // An adapter over mList is set once per list view; later responses only notify it.
                if (mHomeworkListView.getAdapter() == null) {
                    mAdapter = new HomeworkListAdapter(getActivity(), mList);
                    mHomeworkListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
