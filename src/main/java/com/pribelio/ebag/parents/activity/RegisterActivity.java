/*
 * Runs a phone-number sign-up screen. Tapping the get-code control first asks the server whether
 * the number already has an account, and only when it does not does it request an SMS code, whose
 * value from the reply is kept in a field. Tapping register checks the form fields in a fixed
 * order, compares the typed code with that kept value and, on a match, posts the account details.
 * A successful reply is turned into a stored user record and the screen hands over to child
 * selection. Every HTTP call goes through one lazily created Volley queue held in a static field,
 * and replies reach the listeners on the main thread, so the views and fields are only touched
 * there.
 */
package com.pribelio.ebag.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.User;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.custom.TimerView;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.RegexUtil;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private TextView back_text;
    private EditText username_edit, nickname_edt,password_edit, reg_code_edit;
    private TimerView reg_get_code;
    private CheckBox protocol_check;
    private TextView protocol_text;
    private Button btn_register;
    /**
     * These are copied from the inputs on each register tap, and register() later reads reg_code
     * from here rather than from a parameter. verifyCode stays null until a 200 send-code reply
     * sets it.
     */
    private String userName, nickname, password,reg_code, verifyCode;
    private TextView mTitleText;
    private String mRoleCode;
    /**
     * Static, so one queue outlives each activity instance; it is built from the application
     * context, so the static field never holds this activity.
     */
    private static RequestQueue sRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sRequestQueue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // Read after initView, so it is null when the starting intent carries no key_role extra.
        mRoleCode=getIntent().getStringExtra("key_role");
    }

    protected void initView() {
        username_edit = (EditText) findViewById(R.id.username_edit);
        nickname_edt = (EditText) findViewById(R.id.nickname_edt);
        password_edit = (EditText) findViewById(R.id.password_edit);
        reg_code_edit = (EditText) findViewById(R.id.reg_code_edit);
        protocol_check = (CheckBox) findViewById(R.id.protocol_check);
        protocol_text = (TextView) findViewById(R.id.protocol_text);
        btn_register = (Button) findViewById(R.id.btn_register);
        reg_get_code = (TimerView) findViewById(R.id.reg_get_code);
        back_text = (TextView) findViewById(R.id.back_text);
        mTitleText = (TextView) findViewById(R.id.title_text);


        protocol_text.setOnClickListener(this);
        reg_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        back_text.setOnClickListener(this);

        mTitleText.setText("注册");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_text:
                finish();
                break;
            case R.id.btn_register:
                // Every input is trimmed first. A password made only of spaces therefore counts as
                // empty, and surrounding spaces never reach the length check or the server.
                userName = username_edit.getText().toString().trim();
                nickname= nickname_edt.getText().toString().trim();
                password = password_edit.getText().toString().trim();
                reg_code = reg_code_edit.getText().toString().trim();
                // Checks run in this order and only the first failure is shown. For example, an
                // empty nickname together with a malformed phone number reports the nickname,
                // because the mobile-format test comes after it.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort(this, "账号不能为空！");
                } else if (TextUtils.isEmpty(nickname)) {
                    ToastUtils.showShort(this, "昵称不能为空！");
                } else if (!RegexUtil.isMobile(userName)) {
                    ToastUtils.showShort(this, "请输入正确的手机号码！");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(this, "密码不能为空");
                } else if (password.length() < 6 || password.length() > 10) {
                    ToastUtils.showShort(this, "请输入6-10位密码");
                } else if (TextUtils.isEmpty(reg_code)) {
                    ToastUtils.showShort(this, "请填写验证码");
                } else if (!protocol_check.isChecked()) {
                    ToastUtils.showShort(this, "请勾选服务协议");
                } else {
                     // The typed code is compared with the value saved by parseCode.
                     // String.equals(null) is false, so a register tap before any code reply has
                     // arrived always shows the wrong-code toast. A later send overwrites
                     // verifyCode, so only the latest code matches.
                     if (reg_code.equals(verifyCode)){
                         register(userName,password,nickname);
                     }else {
                         ToastUtils.showShort(this, "验证码错误");
                     }
                }
                break;
            case R.id.reg_get_code://获取验证码
                // Reads the phone field directly, so the mobile-format check from the register
                // path does not apply here; only emptiness is tested.
                String phone = username_edit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(this, "手机号码不能为空");
                } else {
                    // The countdown starts before any network work. The network-error, non-200 and
                    // already-registered paths in the calls that follow reset it, so the control
                    // can be used again.
                    reg_get_code.startTimer();
                    // The existence check always comes first; the SMS send is only issued from
                    // parse once the server reports the number as free.
                    checkUserIsExist(phone);
                }
                break;
            case R.id.protocol_text://协议
                IntentUtils.start_activity(this, ProtocolActivity.class);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void getVerifyCode(String phone) {
        try {
            RequestQueue requestQueue = getRequestQueue();
            // The request is an envelope holding the stored token and the current time. The actual
            // payload is serialized to a string under "body", so the server receives nested JSON
            // as text.
            JSONObject request = new JSONObject();
            request.put("token", StorageUtil.getInstance().getJsonToken(this));
            request.put("millis", System.currentTimeMillis());
            JSONObject body = new JSONObject();
            body.put("accountNum", phone);
            body.put("msgType", 1);
            body.put("sendType", 1);
            request.put("body", body.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/ebag-portal/services/user/sendSmsCode",
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseCode(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            // A failed send resets the countdown so the user can ask for a code
                            // again straight away.
                            reg_get_code.resetTimer();
                            ToastUtils.showShort(RegisterActivity.this, "网络错误，请重试");
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a reply whose "body" value is itself a JSON string holding verifyCode. Any code
     * other than "200" resets the timer and shows the server's message. Because message is read
     * with getString, a reply without that key throws before the code is examined, and only the
     * stack trace is printed.
     */
    private void parseCode(JSONObject jsonObject) {
        Log.d("TAG", "response -> " + jsonObject.optString("code"));
        try {
            // Parses a copy of the reply. The opt getters used afterwards return "" for missing
            // keys, so a reply without "code" falls into the else branch.
            JSONObject response = new JSONObject(jsonObject.toString());
            String code = response.optString("code");
            String message = response.getString("message");
            if (code.equals("200")) {
                // With no "body" key this is "", and new JSONObject("") throws, ending in the
                // catch with verifyCode unchanged.
                String body = response.optString("body");
                JSONObject result = new JSONObject(body);
                verifyCode = result.optString("verifyCode");
            }else {
                reg_get_code.resetTimer();
                ToastUtils.showShort(this,message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证验证码是否正确
     */
    private void verification(String phone, String verifyCode) {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject request = new JSONObject();
            request.put("millis", System.currentTimeMillis());
            request.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject body = new JSONObject();
            body.put("accountNum", phone);
            body.put("verifyCode", verifyCode);
            body.put("msgType", 1);
            request.put("body", body.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/ebag-portal/services/user/checkSmsCode",
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG", "response -> " + response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String code = jsonObject.optString("code");
                                if (code.equals("200")) {
                                    String body = jsonObject.optString("body");
                                    JSONObject result = new JSONObject(body);
                                    boolean isTrue = result.optBoolean("result");
                                    if (isTrue) {
                                        reg_get_code.resetTimer();
                                        ToastUtils.showShort(RegisterActivity.this, "该手机号已被注册！");
                                    } else {
                                        String phone = username_edit.getText().toString().trim();
                                        getVerifyCode(phone);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断该手机号是否被注册
     */
    private void checkUserIsExist(String phone) {
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject request = new JSONObject();
            request.put("millis", System.currentTimeMillis());
            request.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject body = new JSONObject();
            // The phone is sent as loginId, the same key register() uses for the new account.
            body.put("loginId", phone);
            request.put("body", body.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/ebag-portal/services/user/checkUserIsExist",
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parse(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            // A failed check resets the countdown and shows a retry toast; no SMS
                            // request follows.
                            reg_get_code.resetTimer();
                            ToastUtils.showShort(RegisterActivity.this, "网络错误，请重试");
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reply shape as parseCode, but message is read with optString, so a missing message
     * shows an empty toast instead of throwing.
     */
    private void parse(JSONObject jsonObject) {
        Log.d("TAG", "response -> " + jsonObject.toString());
        try {
            JSONObject response = new JSONObject(jsonObject.toString());
            String code = response.optString("code");
            String message = response.optString("message");
            if (code.equals("200")) {
                String body = response.optString("body");
                JSONObject result = new JSONObject(body);
                // true means the number is taken, so the timer resets and a toast is shown. false,
                // which includes a missing "result" key because optBoolean defaults to false,
                // triggers the SMS request.
                boolean isTrue = result.optBoolean("result");
                if (isTrue) {
                    reg_get_code.resetTimer();
                    ToastUtils.showShort(this, "该手机号已被注册！");
                } else {
                    // Re-reads the phone field instead of reusing the checked value, so an edit
                    // made while the check was in flight is what receives the code.
                    String phone = username_edit.getText().toString().trim();
                    getVerifyCode(phone);
                }
            }else {
                reg_get_code.resetTimer();
                ToastUtils.showShort(this,message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     */
    private void register(String phone, String password, String nickname) {
        // Called only from onClick after all field checks and the code match have passed. It
        // depends on reg_code having been set there.
        try {
            RequestQueue requestQueue = getRequestQueue();
            JSONObject request = new JSONObject();
            request.put("millis",System.currentTimeMillis());
            request.put("token", StorageUtil.getInstance().getJsonToken(this));
            JSONObject body = new JSONObject();
            body.put("loginId", phone);
            body.put("password", password);
            body.put("userType", 3);
            body.put("nickname",nickname);
            // Taken from the field filled during the register tap, not from a parameter, so the
            // server sees the same code that passed the local comparison.
            body.put("verifyCode", reg_code);
            body.put("roleCode","parent");//家长
            // The push SDK's client id is sent with the registration as the device id.
            String clientId = PushManager.getInstance().getClientid(this);
            body.put("devicesId", clientId);
            body.put("devicesType", 1);
            request.put("body", body.toString());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://api.example/ebag-portal/services/user/registerUser",
                    request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            parseRegister(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network failure is only logged; no toast is shown and the filled
                            // form stays as it was.
                            Log.e("TAG", error.getMessage(), error);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/json; charset=UTF-8");
                    return headers;
                }
            };
            requestQueue.add(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On "200" the body string is mapped by Gson to User. Selected fields are then copied into a
     * UserEntity, which is persisted before the next screen starts. Any other code shows the
     * server's message and leaves the form in place.
     */
    private void parseRegister(JSONObject jsonObject) {
        Log.d("TAG", "response -> " + jsonObject.optString("code"));
        try {
            JSONObject response = new JSONObject(jsonObject.toString());
            String code = response.optString("code");
            if (code.equals("200")) {
                String body = response.optString("body");
                Gson gson = new Gson();
                Type type = new TypeToken<User>() {}.getType();
                // Gson returns null for an empty body string, in which case the getters below
                // throw rather than returning.
                User user = gson.fromJson(body, type);
                UserEntity userEntity=new UserEntity();
                userEntity.setUserId(user.getId());
                userEntity.setPassWord(user.getPassword());
                userEntity.setNickName(user.getNickname());
                userEntity.setRole(user.getRoleCode());
                userEntity.setToken(user.getToken());
                userEntity.setLoginId(user.getLoginId());
                userEntity.setHeadUrl(user.getHeadUrl());
                StorageUtil.getInstance().saveUserEntity(this,userEntity);
                Intent intent=new Intent(this,SelectChildActivity.class);
                intent.putExtra("jump_2_main", true);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from child selection
                // does not return to the filled form.
                finish();
            }else {
                ToastUtils.showShort(this,response.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
