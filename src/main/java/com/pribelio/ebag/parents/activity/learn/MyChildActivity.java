/*
 * Lists the parent's children and lets the parent create a new child account from a nickname and
 * password. initDatas binds an empty list to the adapter and calls loadData. loadData and generate
 * both post a JSON envelope (millis, token and a stringified body) through the shared
 * exchangeBase, each tagged with its own action. onAfterUIRun routes each reply by that tag. A
 * successful creation shows the new account in a dialog, clears the inputs and reloads the list.
 * Tapping a row stores that child and closes the screen.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.adapter.learn.ChildAdapter;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;
import com.pribelio.ebag.parents.view.CreateebagNODialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChildActivity extends BaseActivity {
    private ListView child_list;
    /**
     * The same list object is handed to the adapter in initDatas, so clearing and refilling it
     * here changes what the adapter shows.
     */
    private ArrayList<Child> childList;
    /**
     * Never changed here, so loadData always asks for page 1 with a page size of 10.
     */
    private int page = 1;
    private ChildAdapter adapter;
    private Button generate_but;
    private EditText nickname_edt, pws_edt;
    private LinearLayout ll_nickname, ll_pws;
    private String nickName, password;
    private CreateebagNODialog createebagNODialog;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.mychild_layout;
    }

    @Override
    protected void initViews() {
        child_list = (ListView) findViewById(R.id.child_list);
        generate_but = (Button) findViewById(R.id.generate_but);
        nickname_edt = (EditText) findViewById(R.id.nickname_edt);
        pws_edt = (EditText) findViewById(R.id.pws_edt);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_pws = (LinearLayout) findViewById(R.id.ll_pws);
    }

    @Override
    protected void bindEvents() {
        child_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes childList directly, which works because the adapter shows that
                // same list in the same order.
                Child child = childList.get(position);
                // Stores the tapped child through StorageUtil, then confirms with a toast naming
                // it and closes the screen.
                StorageUtil.getInstance().saveChildDetail(mContext, child);
                ToastUtils.show(mContext, "切换到小孩\"" + child.getNickname() + "\"", Toast.LENGTH_SHORT);
                finish();
            }
        });
        generate_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty. Nickname
                // is checked first, so at most one warning toast appears per click.
                nickName = nickname_edt.getText().toString().trim();
                password = pws_edt.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.showShort(mContext,"昵称不能为空!");
                }else if (TextUtils.isEmpty(password)){
                    ToastUtils.showShort(mContext,"密码不能为空!");
                }else {
                    generate(nickName, password);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("我的小孩");
        // Both input rows are shown here, so the create form is visible whenever this screen
        // opens.
        ll_nickname.setVisibility(View.VISIBLE);
        ll_pws.setVisibility(View.VISIBLE);
        childList = new ArrayList<>();
        adapter = new ChildAdapter(mContext, childList);
        child_list.setAdapter(adapter);
        // A single dialog instance is created here and reused for every successful creation.
        createebagNODialog = new CreateebagNODialog(mContext);
        loadData();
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
            json.put("pageSize", 10);
            json.put("page", page);
            // body is stored as a JSON string, not a nested object, so the server gets an escaped
            // string inside the envelope.
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://api.example/ebag-portal/services/user/searchMychildren");
            exchangeBean.setAction("MY_CHILDREN");
            exchangeBean.setPostContent(jsonObject.toString());
            // The request type is set on the shared exchangeBase before each start; generate also
            // sets the context first.
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generate(String nickname, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("millis", System.currentTimeMillis());
            jsonObject.put("token", StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject json = new JSONObject();
            json.put("nickname", nickname);
            json.put("password", password);
            jsonObject.put("body", json.toString());

            ExchangeBean exchangeBean = new ExchangeBean();
            exchangeBean.setUrl("https://api.example/ebag-portal/services/user/createByParent");
            exchangeBean.setAction("CREATE_BY_PARENT");
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setContext(mContext);
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        // The action tag set on the request is the only thing that tells the two kinds of reply
        // apart.
        if (exchangebean.getAction().equals("MY_CHILDREN")) {
            if (exchangebean != null && exchangebean.callBackContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // optString returns an empty string for a missing code, so a reply without one
                    // takes the else branch and shows its message.
                    if (code.equals("200")) {
                        String body = jsonObject.optString("body");
                        JSONObject json = new JSONObject(body);
                        JSONArray array = json.optJSONArray("childrenList");
                        // The old rows are cleared only when the reply has at least one child; an
                        // empty or missing array leaves the previous rows in place, and the
                        // adapter is still refreshed.
                        if (array != null && array.length() > 0) {
                            childList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                // userId is required: getString throws JSONException when it is
                                // missing, which jumps to the catch and leaves the rows added so
                                // far without an adapter refresh. It must also be a decimal
                                // integer string for Integer.valueOf.
                                String userId = object.getString("userId");
                                String name = object.optString("nickname");
                                String sex = object.optString("sex");
                                String schoolName = object.optString("schoolName");
                                String className = object.optString("className");
                                String mobile = object.optString("mobile");
                                String headUrl = object.optString("headUrl");
                                String classId = object.optString("classId");
                                Child child = new Child();
                                child.setUserId(Integer.valueOf(userId));
                                child.setNickname(name);
                                child.setSchoolName(schoolName);
                                child.setClassName(className);
                                child.setSex(sex);
                                child.setMobile(mobile);
                                child.setHeadUrl(headUrl);
                                child.setUserAccount(object.optString("userAccount"));
                                // classId is optional; when it is empty the Child keeps its
                                // default class id.
                                if (!TextUtils.isEmpty(classId)) {
                                    child.setClassId(Integer.valueOf(classId));
                                }
                                childList.add(child);
                            }
                        }
                        adapter.setChildList(childList);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(mContext, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if(exchangebean.getAction().equals("CREATE_BY_PARENT")){
            if (exchangebean != null && exchangebean.callBackContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(exchangebean.callBackContent);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if (code.equals("200")) {
                        String body = jsonObject.optString("body");
                        JSONObject json = new JSONObject(body);
                        // The dialog is shown first and then filled with the returned account, so
                        // it displays the new account.
                        createebagNODialog.show();
                        createebagNODialog.initData(json.optString("userAccount"));
                        json.optString("password");
                        nickname_edt.setText("");
                        pws_edt.setText("");
                        // Reloading makes the newly created child appear in the list.
                        loadData();
                    }else {
                        ToastUtils.showLong(mContext,message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
