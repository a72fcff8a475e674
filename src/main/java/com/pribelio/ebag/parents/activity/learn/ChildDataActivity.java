/*
 * Shows a child's profile. initDatas keeps the userId, name, school, class, sex and mobile extras
 * from the intent and requests that user's info from the portal. When the reply code is "200",
 * onAfterUIRun fills the text views: "eeNo" comes from the reply and every other value from the
 * stored extras. Any other code shows the server message as a toast.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.CircleImageView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildDataActivity extends BaseActivity {

    /**
     * These fields hold the intent extras between initDatas and the response callback, where they
     * are displayed.
     */
    private String id,name,schoolName,sex,className,mobile;
    private CircleImageView head_img;
    /**
     * tea_name and name_tv both receive the child's name.
     */
    private TextView tea_name,tea_ebag_No,tea_sex,tea_phone,tea_className,tea_schoolName,name_tv;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_mychild_layout;
    }

    @Override
    protected void initViews() {
        head_img = (CircleImageView) findViewById(R.id.head_img);
        tea_name = (TextView) findViewById(R.id.child_name);
        name_tv = (TextView)findViewById(R.id.child_name_tv);
        tea_ebag_No = (TextView) findViewById(R.id.child_ebag_No);
        tea_sex = (TextView) findViewById(R.id.child_sex);
        tea_phone = (TextView) findViewById(R.id.child_phone);
        tea_className = (TextView) findViewById(R.id.child_className);
        tea_schoolName = (TextView) findViewById(R.id.child_schoolName);
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
        setTitle("小孩详情");

        id = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("name");
        schoolName = getIntent().getStringExtra("schoolName");
        className = getIntent().getStringExtra("className");
        sex = getIntent().getStringExtra("sex");
        mobile = getIntent().getStringExtra("mobile");

        // The views stay empty until a successful reply arrives, so a failed request leaves the
        // screen blank.
        loadData(id);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

   private void loadData(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            // Uses the same envelope as the other portal calls: "millis", "token", and "body" as a
            // serialized JSON string carrying only userId.
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));

            JSONObject json = new JSONObject();
            json.put("userId", id);

            jsonObject.put("body", json.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.portal.example/ebag-portal/services/user/getUserInfo");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            // Errors while building the request are only printed, with no message to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // A null bean or null content leaves every view blank.
        if (exchangebean != null && exchangebean.callBackContent != null) {
            try {
                JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                String code = jsonObject.optString("code");
                String message = jsonObject.optString("message");
                // Views are filled only on "200", so even the values taken from the intent stay
                // hidden when the server refuses.
                if (code.equals("200")) {
                    String body = jsonObject.optString("body");
                    JSONObject jsonBody = new JSONObject(body);
                    // optString returns an empty string when "eeNo" is absent, so that field then
                    // shows empty text.
                    String ebag_No = jsonBody.optString("eeNo");
                    tea_name.setText(name);
                    name_tv.setText(name);
                    tea_ebag_No.setText(ebag_No);
                    // Sex, school, class and phone are shown from the intent extras, not from the
                    // response.
                    tea_sex.setText(sex);
                    tea_schoolName.setText(schoolName);
                    tea_className.setText(className);
                    tea_phone.setText(mobile);
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    // Malformed reply JSON is only printed and leaves the views unfilled.
                    e.printStackTrace();
                }
            }

    }
}
