/*
 * Screen where a parent publishes a task to one or more children. On start it loads the first page
 * of up to 20 children from the portal and shows them in a horizontal list. Tapping a row toggles
 * its position in childIds, and the adapter draws a check mark for every position in that map. Six
 * count buttons set mCount to 1, 2, 3, 5, 7 or 10 and highlight the chosen one. The confirm button
 * validates the form, joins the selected user ids into a bracketed list and posts it with the task
 * fields. A "200" reply returns RESULT_OK and closes the screen. Both requests share one lazily
 * built Volley queue that is stopped in onDestroy.
 */
package com.pribelio.ebag.parents.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ChildList;
import com.pribelio.ebag.parents.custom.RoundImageViewByXfermode;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.HorizontalListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AddTaskActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTv_count_1;
    private TextView mTv_count_2;
    private TextView mTv_count_3;
    private TextView mTv_count_4;
    private TextView mTv_count_5;
    private TextView mTv_count_6;
    private EditText mEt_title;
    private EditText mEt_content;
    private EditText mEt_yuncount;
    private Button mBtn;
    private HorizontalListView mListView;
    private Adapter mAdapter;
    /**
     * Stays 0 until a count button is tapped, and the release check treats 0 as no choice made.
     */
    private int mCount;//目标次数
    /**
     * Maps a list position to that child's userId. A position counts as selected exactly when it
     * is a key, and getView reads this map to show the check mark.
     */
    private Map<Integer, Integer> childIds = new HashMap<>();
    /**
     * Filled only by parseChild; the positions used as keys in childIds index into this list.
     */
    private List<Child> mDatas = new ArrayList<>();
    /**
     * Created on first use by getRequestQueue and stopped and cleared in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_add_task;
    }

    @Override
    protected void initViews() {
        RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarView);
        titleBarLayout.setBackgroundColor(Color.parseColor("#5a70d6"));
        setTitle("发布任务");
        mEt_title = (EditText) findViewById(R.id.et_title);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mBtn = (Button) findViewById(R.id.btn_add);
        TextView tv_add = (TextView) findViewById(R.id.tv_release);
        tv_add.setText("确定");
        // The title bar's right-hand text acts as the submit button and reaches onClick as
        // tv_release.
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(this);
        mTv_count_1 = (TextView) findViewById(R.id.tv_count_1);
        mTv_count_2 = (TextView) findViewById(R.id.tv_count_2);
        mTv_count_3 = (TextView) findViewById(R.id.tv_count_3);
        mTv_count_4 = (TextView) findViewById(R.id.tv_count_4);
        mTv_count_5 = (TextView) findViewById(R.id.tv_count_5);
        mTv_count_6 = (TextView) findViewById(R.id.tv_count_6);
        mEt_yuncount = (EditText) findViewById(R.id.et_yuncount);
        mListView = (HorizontalListView) findViewById(R.id.listview);
        mAdapter = new Adapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void bindEvents() {
        mTv_count_1.setOnClickListener(this);
        mTv_count_2.setOnClickListener(this);
        mTv_count_3.setOnClickListener(this);
        mTv_count_4.setOnClickListener(this);
        mTv_count_5.setOnClickListener(this);
        mTv_count_6.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's current check mark decides the toggle: a hidden mark selects the row
                // and records its userId, and a visible one unselects it. notifyDataSetChanged
                // then redraws every row from childIds.
                ImageView iv = (ImageView) view.findViewById(R.id.iv_child_selected);
                if (iv.getVisibility() == View.GONE) {
                    childIds.put(position, mDatas.get(position).getUserId());
                    mAdapter.notifyDataSetChanged();
                } else {
                    childIds.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected void initDatas() {
        loadChild();
    }

    private void loadChild() {
        try {
            RequestQueue requestQueue = getRequestQueue();

            JSONObject jsonObject = new JSONObject();
            // Each portal request is wrapped the same way: a timestamp, the stored token, and a
            // "body" field that holds the inner JSON as a string rather than as a nested object.
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            // Only page 1 with a size of 20 is requested, so children beyond the first page the
            // server returns are never listed.
            json.put("pageSize", 20);
            json.put("page", 1);
            jsonObject.put("body", json.toString());

            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/ebag-portal/services/user/searchMychildren", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response -> " + response.toString());
                    parseChild(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure mDatas stays empty, so a later confirm tap stops at the
                    // choose-a-child prompt.
                    Log.e(TAG, error.getMessage(), error);
                    ToastUtils.showShort(mContext, "加载小孩列表失败");
                }
            }) {
                // Both headers declare JSON; JsonObjectRequest sends the outer object as the
                // request body.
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
            e.printStackTrace();
        }
    }

    private void parseChild(JSONObject response) {
        Log.e(TAG, response.toString());
        try {
            // optString returns "" for a missing key, so a reply without "code" takes the else
            // branch and toasts an empty message.
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            String message = jsonObject.optString("message");
            if (code.equals("200")) {
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                // The "body" value is itself a JSON string, which Gson decodes into ChildList.
                Type type = new TypeToken<ChildList>() {
                }.getType();
                ChildList childList = gson.fromJson(body, type);
                if (childList != null) {
                    List<Child> list = childList.getChildrenList();
                    if (list != null) {
                        // Appends rather than replaces. loadChild runs once, from initDatas, and a
                        // repeated load would list every child twice.
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only a null ChildList gets this message; a non-null one with a null or empty
                    // list just leaves the row empty.
                    ToastUtils.showShort(mContext, "你还没有绑定小孩");
                }
            } else {
                ToastUtils.showShort(mContext, message);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * Builds one queue on the application context rather than the activity, and both requests
     * share it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // stop halts the queue's dispatcher threads. Clearing the field makes any later
        // getRequestQueue call build a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each count button sets mCount and makes itself the only green one. Buttons 4 to 6
            // map to 5, 7 and 10, not to 4, 5 and 6.
            case R.id.tv_count_1:
                mCount = 1;
                mTv_count_1.setBackgroundResource(R.drawable.background_green_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_white_round);
                break;
            case R.id.tv_count_2:
                mCount = 2;
                mTv_count_1.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_green_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_white_round);
                break;
            case R.id.tv_count_3:
                mCount = 3;
                mTv_count_1.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_green_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_white_round);
                break;
            case R.id.tv_count_4:
                mCount = 5;
                mTv_count_1.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_green_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_white_round);
                break;
            case R.id.tv_count_5:
                mCount = 7;
                mTv_count_1.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_green_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_white_round);
                break;
            case R.id.tv_count_6:
                mCount = 10;
                mTv_count_1.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_2.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_3.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_4.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_5.setBackgroundResource(R.drawable.background_white_round);
                mTv_count_6.setBackgroundResource(R.drawable.background_green_round);
                break;
            case R.id.tv_release:
                // The checks run in order (child, title, content, count, reward), and only the
                // first one that fails is shown. Title and content are trimmed, but the reward
                // text is checked as typed.
                String title = mEt_title.getText().toString().trim();
                String content = mEt_content.getText().toString().trim();
                if (childIds.size() == 0) {
                    ToastUtils.showShort(mContext, "请选择小孩");
                } else if (TextUtils.isEmpty(title)) {
                    ToastUtils.showShort(mContext, "标题不能为空");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(mContext, "内容不能为空");
                } else if (mCount == 0) {
                    ToastUtils.showShort(mContext, "请选择目标次数");
                } else if (TextUtils.isEmpty(mEt_yuncount.getText().toString())) {
                    ToastUtils.showShort(mContext, "请输入奖励数量");
                } else {
                    // For selected children with userIds 11 and 15 this yields "[11,15]", in the
                    // HashMap's iteration order.
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    // childIds is keyed by list position, so walk the selected ids rather than 0..size-1
                    int i = 0;
                    for (Integer childId : childIds.values()) {
                        // The running counter is compared with the map size so that the last id
                        // gets no trailing comma.
                        if (i == childIds.size() - 1) {
                            sb.append(childId);
                        } else {
                            sb.append(childId + ",");
                        }
                        i++;
                    }
                    sb.append("]");
                    add(title, content, sb.toString());
                }
                break;
        }
    }

    /**
     * The wait dialog is shown first, and every later exit path closes it: success, network error,
     * or either exception.
     */
    private void add(String title, String content, String ids) {
        DialogTools.showWaittingDialog(mContext);
        try {
            RequestQueue requestQueue = getRequestQueue();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            // The task fields go into targetVo as a string, and userIdList is the bracketed text
            // built in onClick, so the body nests JSON as strings twice.
            json.put("sum", mCount);
            json.put("title", title);
            json.put("content", content);
            // Integer.valueOf throws NumberFormatException for text such as "abc" or a value above
            // Integer.MAX_VALUE. The catch below turns that into the reward prompt, and nothing is
            // sent.
            json.put("yunCount", Integer.valueOf(mEt_yuncount.getText().toString()));

            JSONObject bodyJson = new JSONObject();
            bodyJson.put("targetVo",json.toString());
            bodyJson.put("userIdList",ids);
            jsonObject.put("body", bodyJson.toString());

            Log.d(TAG, "request: " + jsonObject.toString());

            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://portal.example/ebag-portal/services/target/createTargetToChild", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "response->" + response.toString());
                    DialogTools.closeWaittingDialog();
                    parse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure only closes the dialog and logs the error; the form stays filled,
                    // so confirm can be tapped again.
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
        } catch (NumberFormatException e) {
            DialogTools.closeWaittingDialog();
            ToastUtils.showShort(mContext, "请输入奖励数量");
        }
    }

    /**
     * Any code other than "200" shows the server's message and keeps the screen open for another
     * try.
     */
    private void parse(JSONObject response) {
        String code = response.optString("code");
        if ("200".equals(code)) {
            ToastUtils.showShort(mContext, "发布成功!");
            // RESULT_OK is set before finish, so a caller that started this screen for a result
            // sees success.
            setResult(RESULT_OK);
            finish();
        } else {
            String message = response.optString("message");
            ToastUtils.showShort(mContext, message);
        }
    }

    /**
     * Draws mDatas as the horizontal child list. Selection state lives in childIds, not in the
     * adapter.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches give mDatas.size(), so an empty list shows no rows.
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
            // Inflates a new row on every call, ignoring convertView, and fills it from the child
            // at this position.
            View view = View.inflate(mContext, R.layout.item_task_child_select, null);
            RoundImageViewByXfermode iv_icon = (RoundImageViewByXfermode) view.findViewById(R.id.iv_child_icon);
            ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_child_selected);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_child_name);
            Child child = mDatas.get(position);
            ImageOptions options = new ImageOptions.Builder().setFailureDrawableId(R.drawable.default_image)
                    .setLoadingDrawableId(R.drawable.default_image).build();
            // The avatar URL is the fixed prefix plus the userId, and default_image shows while
            // the image loads and if loading fails.
            x.image().bind(iv_icon, "http://resources.example/usericon/" + child.getUserId(), options);
            tv_name.setText(child.getNickname());
            // The check mark follows childIds, so a row keeps its selection when it is redrawn.
            if (childIds.containsKey(position)) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
