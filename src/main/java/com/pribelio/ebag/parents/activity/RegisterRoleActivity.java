/*
 * Shows four role images; a tap posts the uid from the launching intent together with the matching
 * role number to the role-choice endpoint through BaseActivity's exchange helper. The reply
 * arrives in onAfterUIRun. When the code is "200" and the body array is non-empty, that method
 * saves the returned id and role code from the first element into the stored user and opens the
 * main screen.
 */
package com.pribelio.ebag.parents.activity;

import android.view.View;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.TouchImageToDarkView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRoleActivity extends BaseActivity {

    private TouchImageToDarkView student_img, teacher_img, parents_img,learner_img;
    /**
     * Null when the launching intent has no "uid" extra. JSONObject.put with a null value removes
     * the key, so the request then carries no uid.
     */
    private String uid;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.register_role_layout;
    }

    @Override
    protected void initViews() {
        student_img = (TouchImageToDarkView) findViewById(R.id.student_img);
        teacher_img = (TouchImageToDarkView) findViewById(R.id.teacher_img);
        parents_img = (TouchImageToDarkView) findViewById(R.id.parents_img);
        learner_img = (TouchImageToDarkView) findViewById(R.id.learner_img);
    }

    @Override
    protected void bindEvents() {
        // Four listener instances share one switch, and the role number depends only on the
        // clicked view's id.
        student_img.setOnClickListener(new mOnClickListener());
        teacher_img.setOnClickListener(new mOnClickListener());
        parents_img.setOnClickListener(new mOnClickListener());
        learner_img.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("选择身份");
        uid=getIntent().getStringExtra("uid");
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.student_img:
                    // Role numbers follow the view ids: student 1, teacher 2, parents 3, learner
                    // 4.
                    userRole(1);
                    break;
                case R.id.teacher_img:
                    userRole(2);
                    break;
                case R.id.parents_img:
                    userRole(3);
                    break;
                case R.id.learner_img:
                    userRole(4);
                    break;
            }
        }
    }


    /**
     * Unlike the sign-up requests, no token is added; only the time and the nested body string are
     * posted, with the request type set on the shared exchangeBase before start.
     */
    private void userRole(int roleId){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("millis",System.currentTimeMillis());
            JSONObject body=new JSONObject();
            body.put("uid",uid);
            body.put("rid",roleId);
            jsonObject.put("body",body.toString());
            ExchangeBean exchangeBean=new ExchangeBean();
            exchangeBean.setUrl("https://api.example/ebag-portal/services/user/chooseUserRole");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this,exchangeBean);


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean != null) {
            if (exchangebean.callBackContent != null) {
                try {
                    JSONObject responseObj = new JSONObject(exchangebean.callBackContent);
                    String resultCode = responseObj.optString("code");
                    String message = responseObj.optString("message");
                    if (resultCode.equals("200")) {
                        String body = responseObj.optString("body");
                        JSONArray jsonArray=new JSONArray(body);
                        // The constructor either returns an array or throws, so only the length
                        // test matters here. An empty array does nothing, leaving this screen
                        // open.
                        if (jsonArray!=null&&jsonArray.length()>0){
                            JSONObject info=jsonArray.getJSONObject(0);
                            // optInt yields 0 when uid is missing or not a number, and that 0 is
                            // still saved.
                            Integer uid=info.optInt("uid");
                            String roleCode=info.optString("roleCode");
                            // The stored user is updated in place, so fields saved earlier, such
                            // as the token, are kept; a fresh entity is only used when nothing is
                            // stored yet.
                            UserEntity userEntity=StorageUtil.getInstance().getUserEntity(mContext);
                            if (userEntity==null){
                                userEntity=new UserEntity();
                            }
                            userEntity.setUserId(uid);
                            userEntity.setRole(roleCode);
                            StorageUtil.getInstance().saveUserEntity(mContext,userEntity);
                            IntentUtils.start_activity(mContext, MainActivity.class);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
