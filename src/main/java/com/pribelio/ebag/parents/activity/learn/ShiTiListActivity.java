/*
 * Lists the questions the user created. Each row has buttons to open a question, delete it, add it
 * to favourites or toggle its parsing text, and an add image opens CreataShiTiActivity. initDatas
 * shares slist with the adapter, and onResume resets page to 1 and runs loadData, so the list
 * reloads each time the screen returns to the front. The request methods post a JSON envelope of
 * time, stored token and a stringified body through the inherited exchangeBase, each under its own
 * action string. onAfterUIRun routes replies by that action. The open and favourite replies
 * restyle the button that was stored in openBtn or collectBtn when it was clicked.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ShiTiListAdapter;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiTiListActivity extends BaseActivity {
    private ListView shiti_list;
    private ArrayList<ShiTi> slist;
    private ShiTiListAdapter adapter;
    /**
     * Search page. Both onResume and a successful delete set it to 1, and no code here raises it,
     * so every search reply clears slist first.
     */
    private int page = 1;
    private ImageView add_img;

    /**
     * openBtn and collectBtn hold the last button clicked of each kind, set in onClick before the
     * request goes out. Only that button is restyled when a reply arrives, so a second click
     * before the first reply moves the target.
     */
    private Button openBtn;
    private Button collectBtn;
    private RelativeLayout no_data_rl;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.shiti_list_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the page makes the reply replace the list rather than append, including on
        // returns from the create screen. The reply uses adapter and slist from initDatas, so
        // those must exist by then.
        page = 1;
        loadData();
    }

    @Override
    protected void initViews() {
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        add_img = (ImageView) findViewById(R.id.add_img);
        shiti_list = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void bindEvents() {
        add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is read back from the create screen. The list refresh relies on onResume
                // reloading.
                IntentUtils.start_activity(mContext, CreataShiTiActivity.class);
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("试题列表");

        slist = new ArrayList<>();
        // The adapter keeps the listener for the row buttons, whose clicks reach mOnClickListener
        // below.
        adapter = new ShiTiListAdapter(mContext, slist, new mOnClickListener());
        shiti_list.setAdapter(adapter);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private void loadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("pageSize", "10");
            json.put("page", page);
            // The body goes in as a string. With page 1 it is {"pageSize":"10","page":1}, with
            // pageSize as text and page as a number.
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/question/searchMyQuestion");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("MY_QUESTION");
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the question id. The button to restyle must already be in openBtn, which onClick
     * sets just before calling this.
     */
    private void openQuestion(int questionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/question/updateQuestionToOpen");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("OPEN_QUESTION");
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion changes no button. Its reply only triggers a reload from page 1.
     */
    private void deleteQuestion(int questionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("questionId", questionId);
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/question/deleteQuestion");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBean.setAction("DELETE_QUESTION");
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this adds a favourite: it posts to the add endpoint with type question
     * under ADD_FAVORIT. collectBtn must already hold the clicked button.
     */
    private void cancelFavorite(int questionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("value", questionId);
            json.put("type", "question");
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/favorit/addFavorit");
            exchangeBean.setAction("ADD_FAVORIT");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // Replies without content are dropped before any branch, so the remembered buttons keep
        // their current look.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("MY_QUESTION")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    // A missing code reads as an empty string and falls to the toast branch like
                    // any other non-200 code.
                    if (code.equals("200")) {
                        if (page == 1) {
                            slist.clear();
                        }
                        String body = jsonObject.optString("body");
                        // The body is a second JSON string. An absent body is empty and throws
                        // into the catch, after slist has already been cleared.
                        JSONObject json = new JSONObject(body);
                        JSONArray questionList = json.optJSONArray("questionList");
                        if (questionList != null && questionList.length() > 0) {
                            for (int i = 0; i < questionList.length(); i++) {
                                // Unlike optJSONObject, getJSONObject throws when an entry is not
                                // an object. That ends the loop in the catch and skips the
                                // visibility and adapter updates below.
                                JSONObject object = questionList.getJSONObject(i);
                                int id = object.optInt("id");
                                String isOpen = object.optString("isOpen");
                                String content = object.optString("content");
                                String analytical = object.optString("analytical");
                                String isFavorite = object.optString("isFavorite");

                                ShiTi st = new ShiTi();
                                st.id = id;
                                st.isOpen = isOpen;
                                st.topic = content;
                                st.parsing = analytical;
                                st.isCollect = isFavorite;

                                slist.add(st);
                            }
                        }

                        // The list or the empty view is shown depending on slist after this reply,
                        // so an empty first page shows the empty view.
                        if (slist != null && slist.size() > 0) {
                            shiti_list.setVisibility(View.VISIBLE);
                            no_data_rl.setVisibility(View.GONE);
                        } else {
                            shiti_list.setVisibility(View.GONE);
                            no_data_rl.setVisibility(View.VISIBLE);
                        }
                        // The adapter is refreshed on every successful reply, including an empty
                        // one, so old rows do not linger.
                        adapter.setSlist(slist);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("OPEN_QUESTION")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    if (code.equals("200")) {
                        // The remembered button is relabelled, disabled and greyed, so that row's
                        // open button cannot be pressed again.
                        openBtn.setText("已公开");
                        openBtn.setEnabled(false);
                        openBtn.setBackgroundResource(R.drawable.gray_selector);
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("DELETE_QUESTION")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    if (code.equals("200")) {
                        // The reload starts from page 1, so the reply replaces the list.
                        page = 1;
                        loadData();
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("ADD_FAVORIT")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    if (code.equals("200")) {
                        // Gives the button held in collectBtn the same treatment as the open
                        // reply, plus a success toast.
                        collectBtn.setText("已收藏");
                        collectBtn.setEnabled(false);
                        collectBtn.setBackgroundResource(R.drawable.gray_selector);
                        ToastUtils.showShort(mContext, "收藏成功！");
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds the question id, except for the parsing button where it holds the parsing text
            switch (v.getId()) {
                case R.id.check_parsing_btn:
                    // The TextView flips between visible and gone on each tap, with no request
                    // sent.
                    TextView parsing_text = (TextView) v.getTag();
                    if (parsing_text.getVisibility() == View.VISIBLE) {
                        parsing_text.setVisibility(View.GONE);
                    } else {
                        parsing_text.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.open_btn:
                    // The button is stored before the request so the reply handler knows which one
                    // to restyle. The cast on the next line needs an Integer tag.
                    openBtn = (Button) v;
                    openQuestion((int) v.getTag());
                    break;
                case R.id.delete_btn:
                    deleteQuestion((int) v.getTag());
                    break;
                case R.id.collect_btn:
                    collectBtn = (Button) v;
                    cancelFavorite((int) v.getTag());
                    break;
            }
        }
    }
}
