/*
 * Shows a class's notices and announcements in a pull-to-refresh list. The first page arrives with
 * the launching intent. Pulling down reloads page 1, and pulling up asks for the page after
 * currentPage; both go through one POST to the class dynamic service. Replies are parsed into
 * Dynamic items kept in mList, which the inner adapter reads directly, and setupListView then
 * redraws the list and resets the loading indicators.
 */
package com.pribelio.ebag.parents.activity.myclass;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.pribelio.ebag.parents.bean.ClassDynamic;
import com.pribelio.ebag.parents.bean.Dynamic;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.ImageLoadingUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.DialogTools;
import com.pribelio.ebag.parents.widget.XListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知与公告
 */
public class NoticeActivity extends BaseActivity implements XListView.IXListViewListener{

    XListView mListView;

    private DynamicAdapter mDynamicAdapter;

    private ArrayList<Dynamic> mList = new ArrayList<Dynamic>();

    private int currentPage = 1;

    /**
     * Whether pull-up loading is enabled. It is true only when the last batch held at least 10
     * items, the same page size the request asks for.
     */
    private boolean mHasMore;

    private int mClassId;

    private TextView mTv_empty;

    /**
     * Static, so every instance of this screen shares one queue. It is built from the application
     * context, so the shared queue holds that context rather than an activity.
     */
    private static RequestQueue sRequestQueue;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initViews() {
        RelativeLayout titleBarView = (RelativeLayout) findViewById(R.id.titleBarView);
        titleBarView.setBackgroundColor(Color.parseColor("#2fbac4"));
        TextView mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText("公告与通知");

        mListView = (XListView) findViewById(R.id.listview);
        mListView.setXListViewListener(this);
        mTv_empty = (TextView) findViewById(R.id.tv_empty);
        mDynamicAdapter = new DynamicAdapter();
        mListView.setAdapter(mDynamicAdapter);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        Intent intent = getIntent();
        // The class id defaults to 0 when the intent carries none, and it is sent as a string in
        // each later request.
        mClassId = intent.getIntExtra("id",0);
        ArrayList<Dynamic> list = (ArrayList<Dynamic>) intent.getExtras().get("list");
        // With no seeded items, the empty text is shown and the list is hidden. Otherwise the seed
        // counts as page 1 and the same 10-item rule sets mHasMore: 10 items enable pull-up
        // loading and 7 do not.
        if(list==null||list.size()==0){
            mTv_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            mList.addAll(list);
            if(mList.size()>=10){
                mHasMore = true;
            }else{
                mHasMore = false;
            }
            setupListView();
        }


    }

    /**
     * 获取班级动态（公告与通知）
     */
    private void getClassDynamic(final int page) {
        // The waiting dialog is closed on every exit path: on success, on a network error and when
        // building the request body throws.
        DialogTools.showWaittingDialog(mContext);
        try {
            // One request queue is created on first use and reused for later calls.
            if (sRequestQueue == null) {
                sRequestQueue = Volley.newRequestQueue(getApplicationContext());
            }
            RequestQueue requestQueue = sRequestQueue;
            // The request is an envelope with a timestamp, the stored token and a body field that
            // holds the inner parameters as a JSON string, not as a nested object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject json = new JSONObject();
            json.put("classId", mClassId + "");
            json.put("type", 1);
            json.put("page", String.valueOf(page));
            json.put("pageSize", 10);
            jsonObject.put("body", json.toString());
            Log.d(TAG, "ClassDynamicFragment request: " + jsonObject.toString());

            // Volley calls both listeners on the main thread once the request completes. The
            // success listener passes the reply to parseClassDynamic together with the page that
            // was asked for.
            JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://www.portal.example/ebag-portal/services/clazz/dynamic", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogApi.d(TAG, "ClassDynamicFragment response->" + response.toString());
                    DialogTools.closeWaittingDialog();
                    parseClassDynamic(page, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogTools.closeWaittingDialog();
                    // Stopping both indicators keeps the list from staying in its loading state
                    // after a failed request.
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
     * 解析班级动态
     *
     * @param response
     */
    private void parseClassDynamic(int page, JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            String code = jsonObject.optString("code");
            if (code.equals("200")) {
                // The body field is itself a JSON string, so Gson parses it a second time into a
                // ClassDynamic.
                String body = jsonObject.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<ClassDynamic>() {
                }.getType();
                ClassDynamic classDynamic = gson.fromJson(body, type);
                ArrayList<Dynamic> list = classDynamic.getDynamicList();
                // currentPage moves only after a reply with code 200. A failed load-more therefore
                // asks for the same page again, and a successful one makes the next request follow
                // it.
                currentPage = page;

                // A page 1 reply replaces the list, so a pull-to-refresh does not duplicate items
                // already shown; later pages are appended.
                if (page == 1)
                    mList.clear();
                // Only a non-empty batch is appended. An empty batch disables load-more.
                if (list != null && list.size() > 0) {
                    mList.addAll(list);

                    // Example: pages of 10 and then 4 items leave 14 rows, and load-more is
                    // switched off after the second reply.
                    if (list.size() >= 10) {
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }
                } else {
                    mHasMore = false;
                }
                setupListView();
            } else {
                // A non-200 code shows the server's message and only stops the indicators; the
                // list and currentPage stay as they were.
                String message = jsonObject.optString("message");
                ToastUtils.showShort(mContext, message);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        } catch (JSONException e) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            e.printStackTrace();
        }
    }

    /**
     * 更新ListView
     */
    protected void setupListView() {

        // The adapter reads mList directly, so this notification is what makes newly added or
        // cleared items appear.
        mDynamicAdapter.notifyDataSetChanged();
        if (mHasMore) {
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullLoadEnable(false);
        }
        mListView.setVisibility(View.VISIBLE);
        mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Stopping both indicators here ends whichever of refresh or load-more started the
        // request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    protected boolean setImmersionType(){
        return false;
    }

    @Override
    public void onRefresh() {
        LogApi.d(TAG, "下拉刷新");
        getClassDynamic(1);
    }

    @Override
    public void onLoadMore() {
        LogApi.d(TAG, "加载更多");
        // Asks for the page after the last one loaded, for example page 3 after pages 1 and 2.
        getClassDynamic(currentPage + 1);
    }

    /**
     * 班级动态
     */
    private class DynamicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. Only when convertView is null is a new view inflated and its
            // children cached in a ViewHolder tag; otherwise the cached holder is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_class_dynamic, null);

                holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_item_class_dynamic);//头像
                holder.title = (TextView) convertView.findViewById(R.id.tv_title_item_class_dynamic);//时间
                holder.content = (TextView) convertView.findViewById(R.id.tv_content_item_class_dynamic);//内容
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rewritten on each call, so a recycled row never keeps data from its
            // previous position.
            Dynamic dynamic = mList.get(position);
            ImageLoadingUtil.loadingImg(holder.icon, dynamic.getHeadUrl());
            holder.title.setText(dynamic.getCreateDate());
            holder.name.setText(dynamic.getNickName());
            holder.content.setText(dynamic.getContent());
            return convertView;
        }
    }

    /**
     * Caches the child views of one row, so they are looked up once per inflated row rather than
     * on every bind.
     */
    class ViewHolder {
        CircleImageView icon;
        TextView title;//时间
        TextView content;//内容
        TextView name;
    }
}
