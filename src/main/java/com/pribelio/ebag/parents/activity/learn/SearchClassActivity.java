/*
 * Searches classes by keyword and shows the results page by page in a pull-to-refresh list. The
 * search button, the keyboard's search key and a pull-down all reset page to 1 and refreshState to
 * 1 before calling classList(), while a pull-up keeps the current page and sets refreshState to 2.
 * classList() posts a JSON envelope holding millis, token and a stringified body with pageSize,
 * page and content. onAfterUIRun ends the refresh animation that matches refreshState, parses
 * clazzList into Class rows and adds them to the list the adapter shares, then advances page when
 * a full page came back.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.MyClassAdapter;
import com.pribelio.ebag.parents.bean.Class;
import com.pribelio.ebag.parents.custom.PullToRefreshView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.JoinClassDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 搜索班级
 */

public class SearchClassActivity extends BaseActivity {

    @Override
    protected int getInflateLayoutId() {
        return R.layout.search_class_layout;
    }

    /**
     * Keyword from the last search click; it is null before the first click, and org.json's put
     * drops a key whose value is null, so the first request carries no content field.
     */
    private String content;

    /**
     * onAfterUIRun reads this to pick which animation to end and whether to clear the old rows.
     */
    private int refreshState = 1;//刷新方式 1--下拉 2--上拉
    /**
     * 1-based page for the next request; only onAfterUIRun moves it forward, and only after a
     * response that filled a page.
     */
    private int page = 1;

    private EditText search_edit;
    private Button search_but;
    private RelativeLayout no_data_rl;
    private PullToRefreshView pullRefresh;
    private ListView class_list;
    private MyClassAdapter adapter;
    private ArrayList<Class> classList;

    private JoinClassDialog joinClassDialog;

    @Override
    protected void initViews() {
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_but = (Button) findViewById(R.id.search_but);
        class_list = (ListView) findViewById(R.id.class_list);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        pullRefresh = (PullToRefreshView) findViewById(R.id.pullRefresh);
        // 禁掉上拉加载 和加载失败的动画
        pullRefresh.mFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvents() {
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Routes the keyboard search key through the button so the keyword is read in one
                // place; returning true consumes the action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideInputMethod();
                    search_but.performClick();
                    return true;
                }
                return false;
            }
        });

        search_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming turns a whitespace-only entry into an empty keyword.
                content = search_edit.getText().toString().trim();
                page = 1;
                refreshState = 1;
                classList();
            }
        });

        //下拉刷新事件监听
        pullRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down restarts at page 1 but keeps the keyword from the last search click.
                page = 1;
                refreshState = 1;
                classList();
            }
        });

        //上啦加载更多事件监听
        pullRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Keeps page as left by the last response, so the next page is fetched and
                // appended.
                refreshState = 2;
                classList();
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideInputMethod() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() == null) {
            return;
        }
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘

        }
    }

    protected Activity getActivity() {
        return null;
    }

    @Override
    protected void initDatas() {
        setTitle("搜索班级");
        // The list is created once, and the same instance is given to the adapter and filled in
        // onAfterUIRun.
        classList = new ArrayList<>();
        // The listener passed here only reacts to join_btn.
        adapter = new MyClassAdapter(mContext, classList, 1, new mOnClickListener());
        joinClassDialog = new JoinClassDialog(mContext);
        class_list.setAdapter(adapter);

        // Initial load on opening: page 1, refreshState 1 and no keyword yet.
        classList();
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.join_btn:
                    joinClassDialog.show();
                    break;
            }
        }
    }

    /**
     * 获取班级列表
     */
    private void classList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject body = new JSONObject();
            // The 10 here must match the 10 in the page*10 check in onAfterUIRun, or the
            // end-of-data test goes wrong.
            body.put("pageSize", 10);
            body.put("page", page);
            body.put("content", content);
            // Body is stored as a JSON string inside the envelope, not as a nested object.
            jsonObject.put("body", body.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://portal.example/ebag-portal/services/clazz/searchClassList");
            exchangeBean.setAction("SEARCH_CLASS_LIST");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            // This activity is passed as the target, and onAfterUIRun below reads the returned
            // ExchangeBean.
            exchangeBase.start(this, exchangeBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);

        // The animation is ended before parsing, so it also stops on a null response or a JSON
        // error.
        if (refreshState == 1) {
            pullRefresh.onHeaderRefreshComplete();
        } else if (refreshState == 2) {

            pullRefresh.onFooterRefreshComplete();
            //隐藏上拉加载失败的动画
            pullRefresh.mFooterView.setVisibility(View.GONE);
        }

        // A null bean or body leaves the rows and page unchanged.
        if (exchangeBean != null && exchangeBean.callBackContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(exchangeBean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    // 下拉刷新时重新从第一页加载
                    if (refreshState == 1) {
                        // Rows are cleared only on code 200, so a failed refresh keeps the old
                        // results on screen.
                        classList.clear();
                    }
                    String body = jsonObject.optString("body");
                    JSONObject jsonBody = new JSONObject(body);
                    JSONArray jsonArray = jsonBody.optJSONArray("clazzList");
                    // A missing or empty clazzList adds no rows.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject clazz = jsonArray.optJSONObject(i);
                            String grade = clazz.optString("grade");
                            String className = clazz.optString("className");
                            String teacherCode = clazz.optString("teacherCode");
                            String stuCount = clazz.optString("stuCount");

                            Class cls = new Class();
                            cls.setName(className);
                            // optString returns an empty string for missing keys, so both labels
                            // are still built, just with blank values.
                            cls.setNumber("人数 ："+stuCount+" 人");
                            cls.setClassNo("验证码："+teacherCode);
                            classList.add(cls);
                        }
                    }
                } else {
                    // Non-200 codes show the server's message, and the list is re-bound below
                    // unchanged.
                    ToastUtils.showShort(mContext, message);
                }

                adapter.setClassList(classList);
                adapter.notifyDataSetChanged();

                // Example: on page 2 with 15 rows, 15 < 20 and is non-zero, so the toast shows and
                // page stays 2; with 20 rows, page becomes 3. An empty list also advances page.
                if(adapter.getCount() < page*10 && adapter.getCount() != 0){
                    ToastUtils.showShort(mContext,"数据加载完毕");
                }else {
                    page++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
