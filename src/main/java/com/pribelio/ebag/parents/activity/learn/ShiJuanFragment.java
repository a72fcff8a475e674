/*
 * Shows the user's favourite papers in a list and lets each be dropped from favourites. initDatas
 * wires the list to an adapter that shares shiJuanList, then calls loadData for the first page.
 * loadData and cancelFavorite each post a JSON envelope through the inherited exchangeBase: the
 * current time, the stored token, and a body serialized to a string, tagged with an action string.
 * onAfterUIRun routes replies by that action. A search reply refills shiJuanList, and a successful
 * removal calls loadData again.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ShiJuanAdapter;
import com.pribelio.ebag.parents.bean.ShiJuan;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiJuanFragment extends BaseFragment {
    /**
     * Sent as the search page. Nothing in this class moves it off 1, so each successful search
     * reply clears the list before refilling it.
     */
    private int page = 1;
    private ListView shijuan_list;
    private ArrayList<ShiJuan> shiJuanList;
    private ShiJuanAdapter shiJuanAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.shijuan_fragment;
    }

    @Override
    protected void initViews(View mainView) {
        shijuan_list = (ListView) mainView.findViewById(R.id.shijuan_list);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        shiJuanList = new ArrayList<>();
        // The adapter receives the listener, so any clicks it routes there land in
        // mOnClickListener. The list must be wired before loadData because the reply writes into
        // it.
        shiJuanAdapter = new ShiJuanAdapter(mContext, shiJuanList, new mOnClickListener());
        shijuan_list.setAdapter(shiJuanAdapter);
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
            // The body goes in as a string, not a nested object. With page 1 it reads
            // {"pageSize":"10","page":1}, where pageSize is text and page is a number.
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/portal/services/user/searchFavoritPaper");
            // onAfterUIRun matches this literal to pick the parsing branch, so the two must stay
            // identical.
            exchangeBean.setAction("FAVORIT_PAPER");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id comes from the clicked view's tag and is sent with type paper to the delete endpoint,
     * under its own action.
     */
    private void cancelFavorite(int questionId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("value", questionId);
            json.put("type", "paper");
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
        if (exchangebean != null && exchangebean.callBackContent != null) {
            if (exchangebean.getAction().equals("FAVORIT_PAPER")) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");

                    // optString gives an empty string when code is absent, so that case also ends
                    // in the toast.
                    if (code.equals("200")) {
                        if (page == 1) {
                            shiJuanList.clear();
                        }
                        // The body is itself a JSON string and is parsed again. If it is absent,
                        // it reads as empty and the constructor throws into the catch, after the
                        // clear above has already run.
                        String body = jsonObject.optString("body");
                        JSONObject json = new JSONObject(body);
                        JSONArray paperList = json.optJSONArray("paperList");
                        // The adapter refresh sits inside this check, so it runs only when the
                        // reply carries at least one paper.
                        if (paperList != null && paperList.length() > 0) {
                            for (int i = 0; i < paperList.length(); i++) {
                                JSONObject object = paperList.optJSONObject(i);

                                int id = object.optInt("id");
                                String title = object.optString("title");
                                String isFavorite = object.optString("isFavorite");

                                ShiJuan shiJuan = new ShiJuan();
                                shiJuan.id = id;
                                shiJuan.title = title;
                                shiJuan.isFavorite = isFavorite;
                                shiJuanList.add(shiJuan);
                            }
                            shiJuanAdapter.setShiJuanList(shiJuanList);
                            shiJuanAdapter.notifyDataSetChanged();
                        }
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
                        // A successful removal re-runs the page search, so the list reflects what
                        // the server now returns.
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
            // The tag is unboxed before the switch for every click, so any view routed here must
            // carry an Integer tag or the cast throws.
            int id = (int) v.getTag();
            switch (v.getId()) {
                case R.id.collect_btn:
                    cancelFavorite(id);
                    break;
            }
        }
    }
}
