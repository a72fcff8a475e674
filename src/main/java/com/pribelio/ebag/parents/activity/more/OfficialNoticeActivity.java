/*
 * Shows the official announcements. initDatas creates the list and its adapter, then
 * officialNotice posts the request through the inherited exchangeBase. The reply arrives in
 * onAfterUIRun, which appends parsed notices to that same list and refreshes the adapter. Tapping
 * a row passes the notice's title and content to OfficialNoticeContentActivity.
 */
package com.pribelio.ebag.parents.activity.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.more.OfficialNoticeAdapter;
import com.pribelio.ebag.parents.bean.OfficialNotice;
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
 * 类描述:官方公告
 */
public class OfficialNoticeActivity extends BaseActivity{

    private OfficialNoticeAdapter adapter;
    private ListView listView;
    private TextView mTv_empty;
    /**
     * The adapter is built around this list in initDatas, and onAfterUIRun appends to it, so it
     * must exist before the request is sent.
     */
    private ArrayList<OfficialNotice> officialNoticesList;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.official_notice_layout;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        mTv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void bindEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title is trimmed before it is passed on, while the content is sent as
                // received; both go as the "title" and "content" extras that the content screen
                // reads.
                BasicNameValuePair parmar1 = new BasicNameValuePair("title",officialNoticesList.get(position).title.trim());
                BasicNameValuePair parmar2 = new BasicNameValuePair("content",officialNoticesList.get(position).content);
                IntentUtils.start_activity(mContext, OfficialNoticeContentActivity.class,parmar1,parmar2);
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("官方公告");
        // The list and adapter are set up before officialNotice, so the reply always finds the
        // list in place.
        officialNoticesList = new ArrayList<>();
        adapter = new OfficialNoticeAdapter(mContext,officialNoticesList);
        listView.setAdapter(adapter);
        officialNotice();
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private void officialNotice() {
        try {
            // Uses the same envelope as the other portal calls (timestamp, token, body as a JSON
            // string); here the body is the empty object "{}".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject jsonObject2 = new JSONObject();
            jsonObject.put("body", jsonObject2.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/getNoticeList");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            // The request runs through the BaseActivity exchange helper, and its result comes back
            // to onAfterUIRun below. Any exception while building it is only printed.
            exchangeBase.start(this, exchangeBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses {"code","message","body"}, where body is a string holding JSON with a noticeList
     * array. Each element becomes an OfficialNotice with id, title and content, using empty
     * strings for missing fields.
     */
    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null && exchangebean.callBackContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    String body = jsonObject.optString("body");
                    JSONObject jsonObject2 = new JSONObject(body);
                    JSONArray jsonArray = jsonObject2.optJSONArray("noticeList");
                    // A missing or empty noticeList shows the empty label but still notifies the
                    // adapter with the unchanged list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mTv_empty.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i ++) {
                            JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                            String id = jsonObject3.optString("id");
                            String title = jsonObject3.optString("title");
                            String content = jsonObject3.optString("content");

                            OfficialNotice officialNotice = new OfficialNotice();
                            officialNotice.id    = id;
                            officialNotice.title = title;
                            officialNotice.content = content;
                            officialNoticesList.add(officialNotice);
                        }
                    } else {
                        mTv_empty.setVisibility(View.VISIBLE);
                    }
                    adapter.setOfficialNoticesList(officialNoticesList);
                    adapter.notifyDataSetChanged();
                } else {
                    mTv_empty.setVisibility(View.VISIBLE);
                    ToastUtils.showShort(mContext, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
