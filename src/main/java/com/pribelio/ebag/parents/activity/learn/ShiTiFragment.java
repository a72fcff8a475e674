/*
 * Lists the user's favourite questions, lets each be dropped from favourites, and toggles a
 * question's parsing text in place. initDatas shares shitiList with the adapter and calls loadData
 * for the first page. loadData and cancelFavorite post a JSON envelope of time, stored token and a
 * stringified body through the inherited exchangeBase, each under an action string. onAfterUIRun
 * routes replies by that action. It refills shitiList on a search reply, and after a successful
 * removal it resets page to 1 and searches again. The inner listener turns adapter clicks into
 * removals or visibility toggles.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ShiTiAdapter;
import com.pribelio.ebag.parents.bean.ShiTi;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiTiFragment extends BaseFragment {
    /**
     * Search page number. It is set back to 1 after each removal, and no code here raises it, so
     * each successful search reply clears the list first.
     */
    private int page = 1;
    private ListView shiti_list;
    private ArrayList<ShiTi> shitiList;
    private ShiTiAdapter shiTiAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.shiti_fragment;
    }

    @Override
    protected void initViews(View mainView) {
        shiti_list = (ListView) mainView.findViewById(R.id.shiti_list);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        shitiList = new ArrayList<>();
        // Clicks the adapter routes to this listener land in mOnClickListener below. The list must
        // be wired before loadData, whose reply writes into it.
        shiTiAdapter = new ShiTiAdapter(mContext, shitiList, new mOnClickListener());
        shiti_list.setAdapter(shiTiAdapter);
        loadData();
    }

    private void loadData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("pageSize", "10");
            json.put("page", page);
            // The inner body is embedded as a string. With page 1 it is
            // {"pageSize":"10","page":1}.
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/user/searchMyFavoritTest");
            exchangeBean.setAction("MY_FAVORIT_TEST");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a question favourite through the same delete endpoint and action used for papers.
     * Here the type field is question.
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
            exchangeBean.setUrl("https://www.portal.example/portal/services/favorit/deleteFavoritByUserAndRef");
            exchangeBean.setAction("DELETE_FAVORIT_BYID");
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
        // Replies without content skip every branch, so neither a toast nor a list change follows.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("MY_FAVORIT_TEST")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    // A missing code reads as an empty string, which lands in the toast branch.
                    if (code.equals("200")) {
                        if (page == 1) {
                            shitiList.clear();
                        }
                        String body = jsonObject.optString("body");
                        // The body is a JSON string parsed a second time. An absent body is empty
                        // and throws into the catch, after the list has already been cleared.
                        JSONObject json = new JSONObject(body);
                        JSONArray questionList = json.optJSONArray("questionList");
                        if (questionList != null && questionList.length() > 0) {
                            for (int i = 0; i < questionList.length(); i++) {
                                JSONObject object = questionList.optJSONObject(i);
                                int id = object.optInt("id");
                                String content = object.optString("content");

                                ShiTi shiTi = new ShiTi();
                                shiTi.id = id;
                                shiTi.topic = content;
                                shitiList.add(shiTi);
                            }
                        }
                        // The refresh sits outside the array check, so an empty result still
                        // clears what is shown.
                        shiTiAdapter.setShitiList(shitiList);
                        shiTiAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (exchangebean.getAction().equals("DELETE_FAVORIT_BYID")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    if (code.equals("200")) {
                        // Resetting the page before reloading makes the reply replace the list
                        // instead of adding to it.
                        page = 1;
                        loadData();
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
            // The tag holds the id for the collect button and the parsing text for the parsing button
            switch (v.getId()) {
                case R.id.collect_btn:
                    // The cast unboxes the tag, so this button's tag must hold an Integer.
                    cancelFavorite((int) v.getTag());
                    break;
                case R.id.check_parsing_btn:
                    // Here the tag is the TextView itself, which is toggled between visible and
                    // gone on each tap.
                    TextView parsing_text = (TextView) v.getTag();
                    if (parsing_text.getVisibility() == View.VISIBLE) {
                        parsing_text.setVisibility(View.GONE);
                    } else {
                        parsing_text.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }
}
