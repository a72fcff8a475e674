/*
 * Collects free-text feedback, rejects blank input and posts the rest as JSON through the
 * inherited exchangeBase request helper, then reports the server's answer in a toast. Control runs
 * from the commit button's listener to feedBack(), and the reply comes back in onAfterUIRun, which
 * clears the input only when the server reports success.
 */
package com.pribelio.ebag.parents.activity.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private EditText content_edt;
    private Button commit_btn;
    @Override
    protected int getInflateLayoutId() {
        return R.layout.about_feedback;
    }

    @Override
    protected void initViews() {
        content_edt = (EditText) findViewById(R.id.content_edit);
        commit_btn = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    protected void bindEvents() {
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces, such as "   ", becomes "" and is
                // rejected by the empty check below instead of being sent.
                String content = content_edt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort(mContext, "内容不能为空！");
                } else {
                    feedBack(content);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("用户反馈");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private void feedBack(String content) {
        try {
            // The request has two levels: the outer object carries millis and token, and body
            // holds the inner object already serialized, e.g. {"millis":…, "token":"…",
            // "body":"{\"content\":\"hi\"}"}, so content reaches the server as escaped text inside
            // body.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("content", content);
            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.app-server.example/portal/services/user/addUserFeedBack");
            exchangeBean.setPostContent(jsonObject.toString());
            // The request type is set on the shared exchangeBase, so this must come before start()
            // for the request to use it.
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
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                // optString yields "" for a missing key, so a reply with no code takes the else
                // branch and toasts the message, which can itself be empty.
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                if (code.equals("200")) {
                    ToastUtils.showShort(mContext, "提交成功！");
                    // Clearing the field only on code "200" keeps the typed text for another try
                    // after a rejected submission.
                    content_edt.setText("");
                } else {
                    ToastUtils.showShort(mContext, message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
