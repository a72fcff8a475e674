/*
 * Shows the parent's own exam papers in two status tabs and lets the parent open, create or
 * bookmark them. initDatas reads the subject and grade from the intent and attaches the adapter,
 * and onResume and each tab click call loadData with the current status. Replies come back through
 * onAfterUIRun, which tells them apart by action name: "PAPER_LIST" rebuilds shijuanlist and
 * switches between the list and the empty view, and "ADD_FAVORIT" marks the bookmark button that
 * was pressed. The page, status and collectBtn fields are shared state between the listeners and
 * that callback.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ShiJuanManageAdapter;
import com.pribelio.ebag.parents.bean.ShiJuan;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷管理页面
 */
public class ShijuanManageActivity extends BaseActivity {
    protected ImageView cursor_1, cursor_2;
    protected TextView tab1, tab2;
    protected int selectedColor, unSelectedColor;
    private ImageView add_img;
    /**
     * Page number sent to the server; a value of 1 makes the list reply replace shijuanlist
     * instead of appending to it.
     */
    private int page = 1;
    private ListView shijuan_list;
    private RelativeLayout no_data_rl;
    private ShiJuanManageAdapter adapter;
    /**
     * Server status filter for the selected tab: "1" for the first tab, "2" for the second;
     * onResume reloads with whatever tab was last chosen.
     */
    private String status = "1";
    private ArrayList<ShiJuan> shijuanlist;
    /**
     * The bookmark button most recently pressed, kept so the "ADD_FAVORIT" reply knows which row
     * to update; a second press before the first reply arrives overwrites it.
     */
    private Button collectBtn;
    private String subjectType;
    private String grade;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.shijuan_manage_layout;
    }

    @Override
    protected void initViews() {
        cursor_1 = (ImageView) findViewById(R.id.cursor_1);
        cursor_2 = (ImageView) findViewById(R.id.cursor_2);
        tab1 = (TextView) findViewById(R.id.tab_grade1);
        tab2 = (TextView) findViewById(R.id.tab_grade2);
        selectedColor = getResources().getColor(R.color.tab_title_pressed_color);
        unSelectedColor = getResources().getColor(R.color.tab_title_normal_color);
        tab1.setTextColor(selectedColor);
        tab2.setTextColor(unSelectedColor);
        add_img = (ImageView) findViewById(R.id.add_img);
        shijuan_list = (ListView) findViewById(R.id.shijuan_list);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);

    }

    @Override
    protected void bindEvents() {
        tab1.setOnClickListener(new MyOnClickListener(0));
        tab2.setOnClickListener(new MyOnClickListener(1));
        add_img.setOnClickListener(new mOnClickListener());
        // Opens the task detail screen for the tapped paper, passing its id and title; position
        // indexes shijuanlist, which is the list handed to the adapter.
        shijuan_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BasicNameValuePair param = new BasicNameValuePair("flag", "shijuan");
                BasicNameValuePair param2 = new BasicNameValuePair("id", String.valueOf(shijuanlist.get(position).id));
                BasicNameValuePair param3 = new BasicNameValuePair("title", shijuanlist.get(position).title);
                IntentUtils.start_activity(mContext, TaskDetailActivity.class, param, param2,param3);
            }
        });
    }

    /**
     * Handles both the header add icon and the bookmark buttons inside list rows, because
     * initDatas also hands an instance to the adapter.
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collect_btn:
                    collectBtn = (Button)v;
                    // The button's tag carries the paper id sent to the favourite service.
                    collectShiJuan(v.getTag().toString());
                    break;
                case R.id.add_img:
                    BasicNameValuePair param = new BasicNameValuePair("flag", "shijuan");
                    BasicNameValuePair param2 = new BasicNameValuePair("subjectType", subjectType);
                    BasicNameValuePair param3 = new BasicNameValuePair("grade", grade);
                    // The new-task screen gets the subject and grade this screen was opened with,
                    // either of which may be null if the intent lacked them.
                    IntentUtils.start_activity(mContext, CreateTaskActivity.class, param, param2, param3);
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 标签切换点击监听
     */
    protected class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    page = 1;
                    status = "1";
                    loadData(status);
                    // Both the list and the empty view are hidden until the reply arrives; if the
                    // reply fails to parse as JSON, neither is shown again.
                    shijuan_list.setVisibility(View.GONE);
                    no_data_rl.setVisibility(View.GONE);
                    tab1.setTextColor(selectedColor);
                    tab2.setTextColor(unSelectedColor);
                    cursor_1.setVisibility(View.VISIBLE);
                    cursor_2.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    page = 1;
                    status = "2";
                    loadData(status);
                    shijuan_list.setVisibility(View.GONE);
                    no_data_rl.setVisibility(View.GONE);
                    tab2.setTextColor(selectedColor);
                    tab1.setTextColor(unSelectedColor);
                    cursor_1.setVisibility(View.INVISIBLE);
                    cursor_2.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after creating a task, using the last
        // chosen tab's status.
        loadData(status);
    }
    @Override
    protected void initDatas() {
        setTitle("试卷管理");
        subjectType = getIntent().getStringExtra("subjectType");
        grade = getIntent().getStringExtra("grade");
        shijuanlist = new ArrayList<ShiJuan>();
        // The adapter gets the same listener type as the add icon, so bookmark clicks in rows
        // reach collectShiJuan.
        adapter = new ShiJuanManageAdapter(mContext,new mOnClickListener());
        shijuan_list.setAdapter(adapter);
    }

    /**
     * Builds the request as an outer object with a timestamp, the stored token and the filter as a
     * JSON string in "body", then starts it asynchronously; the reply arrives in onAfterUIRun
     * under action "PAPER_LIST".
     */
    private void loadData(String status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            // Ten papers per page, so page 1 covers the first ten results.
            json.put("pageSize", 10);
            json.put("page", page);
            json.put("status", status);
            json.put("type", "1");
            json.put("subjectType", subjectType);
            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://service.example/portal/services/exam/searchMyExamPaperList");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("PAPER_LIST");
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the paper id with type "paper" to the favourite service; the reply arrives in
     * onAfterUIRun under action "ADD_FAVORIT".
     */
    private void collectShiJuan(String id){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("value", id);
            json.put("type", "paper");
            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://service.example/portal/services/favorit/addFavorit");
            exchangeBean.setAction("ADD_FAVORIT");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // Replies are matched by the action name set on the request, so the two request kinds can
        // share this callback.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("PAPER_LIST")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        // Only the first page clears the old rows; for example, switching tabs
                        // resets page to 1, so a reply with 3 papers leaves exactly those 3 in the
                        // list.
                        if (page == 1) {
                            shijuanlist.clear();
                        }
                        String body = jsonObject.getString("body");
                        JSONObject bodyobj = new JSONObject(body);
                        JSONArray examPaperList = bodyobj.optJSONArray("examPaperList");
                        // A missing or empty "examPaperList" adds nothing, which after clearing
                        // page 1 leaves the list empty and shows the no-data view.
                        if (examPaperList != null && examPaperList.length() > 0) {
                            for (int i = 0; i < examPaperList.length(); i++) {
                                JSONObject object = examPaperList.getJSONObject(i);
                                int id = object.optInt("id");
                                String title = object.optString("title");
                                String remark = object.optString("remark");
                                String isFavorite = object.optString("isFavorite");
                                ShiJuan sj = new ShiJuan();
                                sj.id = id;
                                sj.title = title;
                                sj.note = remark;
                                sj.isFavorite = isFavorite;
                                shijuanlist.add(sj);
                            }

                        }
                    }else{
                        ToastUtils.showShort(mContext, message);
                    }
                    // This visibility check also runs after a non-200 code, so an error reply
                    // keeps whatever rows were already loaded.
                    if (shijuanlist != null && shijuanlist.size() > 0) {
                        shijuan_list.setVisibility(View.VISIBLE);
                        no_data_rl.setVisibility(View.GONE);
                    }else{
                        shijuan_list.setVisibility(View.GONE);
                        no_data_rl.setVisibility(View.VISIBLE);
                    }
                    adapter.setShijuanlist(shijuanlist);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if(exchangebean.getAction().equals("ADD_FAVORIT")){
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if(code.equals("200")){
                        // On success the button is disabled and greyed so the same paper cannot be
                        // bookmarked twice from this row.
                        collectBtn.setText("已收藏");
                        collectBtn.setEnabled(false);
                        collectBtn.setBackgroundResource(R.drawable.gray_selector);
                        ToastUtils.showShort(mContext, "收藏成功");
                    }else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
