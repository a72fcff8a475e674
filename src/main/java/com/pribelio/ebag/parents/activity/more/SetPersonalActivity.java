/*
 * Edits one user field passed in through the intent extras "key" and "value", and returns the
 * saved value to the caller. initDatas prepares the edit box for the key. The confirm label checks
 * the input and picks an endpoint by key, updateUser posts the change, and onAfterUIRun finishes
 * with RESULT_OK and a "result" extra once the server confirms.
 */
package com.pribelio.ebag.parents.activity.more;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.http.ExchangeBean;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPersonalActivity extends BaseActivity {
    private TextView tv_confirm;
    private EditText public_edit;
    /**
     * key names both the field in the request body and which prompt and endpoint apply; value
     * holds the prefill and later the trimmed text to save.
     */
    private String key,value;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.set_username;
    }

    @Override
    protected void initViews() {
        public_edit= (EditText) findViewById(R.id.public_edit);
        tv_confirm= (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void bindEvents() {
        tv_confirm.setVisibility(View.VISIBLE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value=public_edit.getText().toString().trim();
                // An empty entry is rejected with a toast only for nickname; for any other key the
                // tap does nothing and no request is sent.
                if (TextUtils.isEmpty(value)){
                    if (key.equals("nickname")){
                        ToastUtils.showShort(mContext,"姓名不能为空");
                    }
                }else {
                    // telephone and nickname each have their own endpoint; every other key, such
                    // as nAddress or sex, goes to the generic user-info update.
                    if (key.equals("telephone")){
                        updateUser("https://www.school-portal.example/ebag-portal/services/user/modifyContact");
                    }else if (key.equals("nickname")){
                        updateUser("https://www.school-portal.example/ebag-portal/services/user/updateUserName");
                    }else {
                        updateUser("https://www.school-portal.example/ebag-portal/services/user/modifyUserInfo");
                    }
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        setTitle("修改信息");

        // The caller must supply "key", because the equals calls below use it directly; value may
        // be absent, in which case the matching hint is shown instead.
        key=getIntent().getStringExtra("key");
        value=getIntent().getStringExtra("value");

        if (key.equals("nickname")){
            if (!TextUtils.isEmpty(value)){
                public_edit.setText(value);
                // Placing the cursor after the prefilled text lets the user edit from the end.
                public_edit.setSelection(value.length());
            }else {
                public_edit.setHint("请输入姓名");
            }
        }else if (key.equals("nAddress")){
            if (!TextUtils.isEmpty(value)){
                public_edit.setText(value);
                public_edit.setSelection(value.length());
            }else {
                public_edit.setHint("请输入家庭住址");
            }
        }else if (key.equals("sex")){
            if (!TextUtils.isEmpty(value)){
                public_edit.setText(value);
                public_edit.setSelection(value.length());
            }else {
                public_edit.setHint("请输入性别");
            }
        }else if (key.equals("telephone")){
            // Telephone entry is capped at 11 characters and uses the phone keypad; other keys
            // keep the layout's defaults.
            public_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            public_edit.setInputType(InputType.TYPE_CLASS_PHONE);
            if (!TextUtils.isEmpty(value)){
                public_edit.setText(value);
                public_edit.setSelection(value.length());
            }else {
                public_edit.setHint("请输入电话号码");
            }
        }

    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * The body holds a single pair named by key. Example: key nAddress with value X posts a body
     * of {"nAddress":"X"}, alongside the timestamp and token, to the URL chosen by the confirm
     * handler.
     */
    private void updateUser(String url){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("millis",System.currentTimeMillis());
            jsonObject.put("token",StorageUtil.getInstance().getJsonToken(mContext));
            JSONObject object=new JSONObject();
            object.put(key,value);
            jsonObject.put("body",object.toString());

            ExchangeBean exchangeBean=new ExchangeBean();
            exchangeBean.setUrl(url);
            exchangeBean.setPostContent(jsonObject.toString());
            exchangeBase.setRequestType("2");
            exchangeBase.start(this, exchangeBean);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onAfterUIRun(ExchangeBean exchangebean) {
        super.onAfterUIRun(exchangebean);
        if (exchangebean!=null&& exchangebean.callBackContent!=null){
            try{
                JSONObject jsonObject=new JSONObject(exchangebean.callBackContent);
                String code=jsonObject.optString("code");
                String message=jsonObject.optString("message");
                if (code.equals("200")){
                    String body=jsonObject.optString("body");
                    // Success needs both code "200" and a body of exactly "1"; any other body
                    // shows the server message and keeps the screen open.
                    if (body.equals("1")){
                        try {
                            Intent intent=new Intent();
                            // value is the text that was sent in the request, so the caller
                            // receives exactly what was saved.
                            intent.putExtra("result",value);
                            setResult(RESULT_OK,intent);
                            finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        ToastUtils.showShort(mContext,message);
                    }
                }else {
                    ToastUtils.showShort(mContext,message);
                }

            }catch (JSONException e){
                e.printStackTrace();
                // A reply that cannot be parsed falls back to a generic failure toast.
                ToastUtils.showShort(mContext,"保存失败");
            }
        }
    }

}
