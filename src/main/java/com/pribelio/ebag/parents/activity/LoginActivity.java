/*
 * Shows the parent login screen and signs the user in either with an account and password or
 * through QQ, WeChat or Sina Weibo authorization via ShareSDK. Button clicks go through
 * mOnClickListener. Password login calls login(). The third-party buttons set loginType and start
 * platform authorization, whose callbacks arrive as Messages in mHandler; it copies the platform's
 * user data into fields and then calls thirdLogin(). Both requests go through exchangeBase to the
 * same endpoint and are told apart by their action string. onAfterUIRun reads the reply: on code
 * "200" it saves a UserEntity and opens SelectChildActivity, except that a third-party reply with
 * an empty token opens LoginSelectActivity.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.User;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.TouchImageToDarkView;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.APKUtil;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    private EditText login_user;
    private EditText login_pws;
    private Button btn_login;
    private Button btn_register;
    private Button forget_pwd;
    /**
     * Platform of the third-party login in progress: 1 WeChat, 2 QQ, 3 Sina Weibo. onClick sets it
     * before authorize(), and it is read later by thirdLogin and passed as "flag" to
     * LoginSelectActivity, so it must stay unchanged until the reply arrives.
     */
    public int loginType;
    /**
     * This field and the five below are filled by mHandler after a successful authorization.
     * thirdLogin sends some of them, and all of them are forwarded to LoginSelectActivity when the
     * server returns no token.
     */
    private String thirdtoken;
    private String openid;//第三方登录后的唯一标识
    private String headIcon;
    private String nickname;
    private String sex;
    private String unionid;
    public static boolean isPerfect = false;
    private TouchImageToDarkView login_qq;
    private TouchImageToDarkView login_weixin;
    private TouchImageToDarkView login_sina;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        login_user = (EditText) findViewById(R.id.login_user);
        login_pws = (EditText) findViewById(R.id.login_pws);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        forget_pwd = (Button) findViewById(R.id.forget_pwd);
        login_qq = (TouchImageToDarkView) findViewById(R.id.login_qq);
        login_weixin = (TouchImageToDarkView) findViewById(R.id.login_weixin);
        login_sina = (TouchImageToDarkView) findViewById(R.id.login_sina);
        // Prefills the account field with the ID stored by the last login() call. setSelection
        // puts the cursor after the text so the user can keep typing or delete from the end.
        String login_id = ToolSharedUtil.getString(mContext, "login_id");
        if (!TextUtils.isEmpty(login_id)) {
            login_user.setText(login_id);
            login_user.setSelection(login_id.length());
        }
    }

    @Override
    protected void bindEvents() {
        // Every view gets its own listener instance, but each instance dispatches only on the
        // clicked view's ID, so they all behave the same.
        btn_login.setOnClickListener(new mOnClickListener());
        btn_register.setOnClickListener(new mOnClickListener());
        forget_pwd.setOnClickListener(new mOnClickListener());
        login_qq.setOnClickListener(new mOnClickListener());
        login_weixin.setOnClickListener(new mOnClickListener());
        login_sina.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected int getStatusBarTintColor() {
        return R.color.transparent;
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * Builds the password-login request and posts it with action LOGIN_URL so onAfterUIRun can
     * route the reply. The outer JSON holds the stored token, the current millis and the inner
     * payload under "body". The ID is saved before sending, so it is prefilled next time even if
     * the login fails.
     */
    private void login(String logid, String logpws) {
        ToolSharedUtil.putString(mContext, "login_id", logid);
        try {
            JSONObject json_body = new JSONObject();
            json_body.put("token", StorageUtil.getInstance().getJsonToken(this));
            json_body.put("millis", System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("loginId", logid);
            jsonObject.put("password", logpws);
            // userType comes from the ID's length alone. For example, "parent01" (8 characters)
            // sends "1", while a 10-character ID such as "1234567890" sends "3".
            if (logid.length() < 10) {
                jsonObject.put("userType", "1");
            } else {
                jsonObject.put("userType", "3");
            }
            String clientid = PushManager.getInstance().getClientid(this);//推送
            jsonObject.put("devicesId", clientid);
            jsonObject.put("devicesType", 1);
            jsonObject.put("roleCode", "parent");

            // The inner payload goes in as a string rather than a nested object, so the server
            // receives escaped JSON under "body".
            json_body.put("body", jsonObject.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.login-portal.example/portal/services/user/login");
            exchangeBean.setAction("LOGIN_URL");
            exchangeBean.setPostContent(json_body.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 第三方登录
     */
    private void thirdLogin() {
        // Unlike login(), the outer JSON carries no stored token. The identifier depends on
        // loginType: QQ and Sina send openid, and WeChat sends unionid, all under the key
        // "unionid". For any other loginType only the common fields are sent.
        try {
            JSONObject json_body = new JSONObject();
            json_body.put("millis", System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roleCode", "parent");
            String clientid = PushManager.getInstance().getClientid(this);//推送
            jsonObject.put("devicesId", clientid);
            jsonObject.put("devicesType", 1);
            if (loginType == 2) {//qq登录
                jsonObject.put("thirdType", "QQ");
                jsonObject.put("userType", "4");
                jsonObject.put("unionid", openid);
            } else if (loginType == 3) {//新浪微博登录
                jsonObject.put("userType", "6");
                jsonObject.put("thirdType", "SINA");
                jsonObject.put("unionid", openid);
            } else if (loginType == 1) {//微信登录
                jsonObject.put("userType", "5");
                jsonObject.put("thirdType", "WX");
                jsonObject.put("unionid", unionid);
            }
            json_body.put("body", jsonObject.toString());
            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://www.login-portal.example/portal/services/user/login");
            // The THIRDLOGIN action routes the reply to the second branch of onAfterUIRun.
            exchangeBean.setAction("THIRDLOGIN");
            exchangeBean.setPostContent(json_body.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangeBean) {
        super.onAfterUIRun(exchangeBean);
        if (null != exchangeBean) {
            if (null != exchangeBean.getCallBackContent()) {
                if (exchangeBean.getAction().equals("LOGIN_URL")) {
                    try {
                        JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent().toString());
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if (code.equals("200")) {
                            String body = jsonObject.optString("body");
                            Gson gson = new Gson();
                            // The "body" field is itself a JSON string, which Gson maps onto User.
                            // Only the seven User fields below are copied into the stored
                            // UserEntity.
                            Type type = new TypeToken<User>() {
                            }.getType();
                            User user = gson.fromJson(body, type);
                            UserEntity userEntity = new UserEntity();
                            userEntity.setUserId(user.getId());
                            userEntity.setPassWord(user.getPassword());
                            userEntity.setNickName(user.getNickname());
                            userEntity.setRole(user.getRoleCode());
                            userEntity.setToken(user.getToken());
                            userEntity.setLoginId(user.getLoginId());
                            userEntity.setHeadUrl(user.getHeadUrl());
                            StorageUtil.getInstance().saveUserEntity(this, userEntity);
                            Intent intent = new Intent(mContext, SelectChildActivity.class);
                            intent.putExtra("jump_2_main", true);
                            // finish() takes the login screen off the back stack, so pressing back
                            // from the next screen does not return here.
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.showLong(mContext, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mContext, "登录失败，请稍后重试");
                    }
                } else if (exchangeBean.getAction().equals("THIRDLOGIN")) {//第三方登录接口回调
                    try {
                        JSONObject jsonObject = new JSONObject(exchangeBean.getCallBackContent().toString());
                        String code = jsonObject.optString("code");
                        String message = jsonObject.optString("message");
                        if (code.equals("200")) {
                            String body = jsonObject.optString("body");
                            Gson gson = new Gson();
                            Type type = new TypeToken<User>() {
                            }.getType();
                            User user = gson.fromJson(body, type);
                            // This activity is not finished on this path, so leaving the selection
                            // screen returns to login. The extras hand over the profile captured
                            // by mHandler and the loginType that chose the platform.
                            if (TextUtils.isEmpty(user.getToken())) {//如果为空,就进入帐号选择页面
                                Intent intent = new Intent(this, LoginSelectActivity.class);
                                intent.putExtra("flag", loginType);
                                intent.putExtra("openid", openid);
                                intent.putExtra("token", thirdtoken);
                                intent.putExtra("unionid", unionid);
                                intent.putExtra("nickname", nickname);
                                intent.putExtra("sex", sex);
                                intent.putExtra("headIcon", headIcon);
                                startActivity(intent);
                            } else { //token有值--直接登录成功
                                UserEntity userEntity = new UserEntity();
                                userEntity.setUserId(user.getId());
                                userEntity.setPassWord(user.getPassword());
                                userEntity.setNickName(user.getNickname());
                                userEntity.setRole(user.getRoleCode());
                                userEntity.setToken(user.getToken());
                                userEntity.setLoginId(user.getLoginId());
                                userEntity.setHeadUrl(user.getHeadUrl());
                                StorageUtil.getInstance().saveUserEntity(this, userEntity);
                                Intent intent = new Intent(mContext, SelectChildActivity.class);
                                intent.putExtra("jump_2_main", true);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            ToastUtils.showLong(mContext, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mContext, "登录失败，请稍后重试");
                    }
                }
            }
        }
    }

    private class mOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // For the login button, both fields are trimmed first, so input of only spaces counts
            // as empty: it shows a toast and no request is sent.
            switch (v.getId()) {
                case R.id.btn_login:
                    String username = login_user.getText().toString().trim();
                    String password = login_pws.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        ToastUtils.showShort(mContext, "账号不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showShort(mContext, "密码不能为空");
                        return;
                    }
                    login(username, password);
                    break;
                case R.id.btn_register:
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.forget_pwd:
                    IntentUtils.start_activity(LoginActivity.this, ForgetPasswordActivity.class);
                    break;
                case R.id.login_qq://qq登录
                    ToastUtils.showLong(mContext, "正在启动应用,请稍后");
                    // loginType must be set before authorize(), because thirdLogin reads it once
                    // the handler receives the result.
                    loginType = 2;
                    // The SDK is initialised on each click, before getPlatform is called.
                    ShareSDK.initSDK(LoginActivity.this);
                    Platform plat = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
                    plat.setPlatformActionListener(new mPlatformActionListener());
                    plat.authorize();
                    break;
                case R.id.login_weixin:
                    // WeChat authorization starts only when this package is installed. Otherwise a
                    // toast is shown and loginType keeps its previous value.
                    boolean checkApkExist = APKUtil.checkApkExist(mContext, "com.tencent.mm");
                    if (!checkApkExist) {
                        ToastUtils.showShort(mContext, "请先安装微信");
                    } else {
                        ToastUtils.showLong(mContext, "正在启动应用,请稍后");
                        loginType = 1;
                        ShareSDK.initSDK(LoginActivity.this);
                        Platform wxPlat = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                        wxPlat.setPlatformActionListener(new mPlatformActionListener());
                        wxPlat.authorize();
                    }
                    break;
                case R.id.login_sina:
                    ToastUtils.showLong(mContext, "正在启动应用,请稍后");
                    loginType = 3;
                    ShareSDK.initSDK(LoginActivity.this);
                    Platform sinPlat = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                    sinPlat.setPlatformActionListener(new mPlatformActionListener());
                    sinPlat.authorize();
                    break;
            }
        }
    }

    /**
     * The handler is created as a field during construction, so it is bound to the main thread's
     * Looper. ShareSDK callbacks are posted here before they touch fields or the UI. arg1 1 means
     * success and 2 means error; the 3 sent by onCancel matches no case, so a cancellation shows
     * nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 1: {//授权成功
                    thirdtoken = plat.getDb().getToken();
                    openid = plat.getDb().getUserId();
                    System.out.println("openid==" + openid);
                    // unionid is read by key from the platform's stored data. It is the value
                    // thirdLogin sends for WeChat, while QQ and Sina use openid.
                    unionid = plat.getDb().get("unionid");
                    System.out.println("unionid: " + unionid);
                    headIcon = plat.getDb().getUserIcon();
                    System.out.println("headIcon==" + headIcon);
                    String name = plat.getDb().getUserName();
                    System.out.println("name==" + name);
                    sex = plat.getDb().getUserGender();
                    System.out.println("sex==" + sex);
                    nickname = name;
                    // Gender is normalised to "1" or "2": "男" or "m" becomes "1", and "女", "f" or
                    // "w" becomes "2". Any other value is kept as given, and null stays null.
                    if (null != sex) {
                        if (sex.equals("男")) {
                            sex = "1";
                        } else if (sex.equals("女")) {
                            sex = "2";
                        } else if (sex.equals("m")) {
                            sex = "1";
                        } else if (sex.equals("f") || sex.equals("w")) {
                            sex = "2";
                        }
                    }
                    // Called only after every field above is copied, since thirdLogin reads
                    // loginType, openid and unionid.
                    thirdLogin();
                    break;
                }
                case 2: {
                    ToastUtils.showShort(mContext, "授权失败");
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwards the three ShareSDK outcomes to mHandler as Messages. arg1 is 1 for complete, 2 for
     * error and 3 for cancel; arg2 is the action and obj is the platform. The res map in
     * onComplete is not passed on, because the handler reads the user data from plat.getDb()
     * instead.
     */
    private class mPlatformActionListener implements PlatformActionListener {

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            Log.e("", "---------授权失败-------" + plat.getName());
            t.printStackTrace();
            Message msg = new Message();
            msg.arg1 = 2;
            msg.arg2 = action;
            msg.obj = plat;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            Log.e("", "---------授权成功-------" + plat.getName());
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = action;
            msg.obj = plat;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform plat, int action) {
            Log.e("", "---------取消授权-------" + plat.getName());
            Message msg = new Message();
            msg.arg1 = 3;
            msg.arg2 = action;
            msg.obj = plat;
            mHandler.sendMessage(msg);
        }
    }
}
