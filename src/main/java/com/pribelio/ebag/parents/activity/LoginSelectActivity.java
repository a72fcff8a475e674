/*
 * Lets a user whose third-party login came back without a token choose between binding an existing
 * account and creating a new one. It reads the "flag" extra set by LoginActivity (1 WeChat, 2 QQ,
 * 3 Sina Weibo) to pick the icon and prompt. onClick forwards that flag and the received profile
 * extras to BindingActivity with type "binding" or "create".
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

/**
 * 登录时帐号选择页面
 */
public class LoginSelectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIv_thirdly;
    private TextView mTv_tips;
    private Button mBtn_create;
    private Button mBtn_binding;
    /**
     * Holds -1 when no "flag" extra was passed.
     */
    private int mFlag;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_login_select;
    }

    @Override
    protected void initViews() {
        setTitle("登录选择");
        mIv_thirdly = (ImageView) findViewById(R.id.iv_thirdly);
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        mBtn_create = (Button) findViewById(R.id.btn_create);
        mBtn_binding = (Button) findViewById(R.id.btn_binding);
    }

    @Override
    protected void bindEvents() {
        mBtn_create.setOnClickListener(this);
        mBtn_binding.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        mFlag = getIntent().getIntExtra("flag", -1);
        // A flag of -1 or any value other than 1–3 leaves the icon and tip as the layout defines
        // them.
        switch (mFlag) {
            case 1:
                mIv_thirdly.setImageResource(R.drawable.share_weixin);
                mTv_tips.setText("您正在使用微信账号连接至云书包");
                break;
            case 2:
                mIv_thirdly.setImageResource(R.drawable.share_qq);
                mTv_tips.setText("您正在使用QQ账号连接至云书包");
                break;
            case 3:
                mTv_tips.setText("您正在使用新浪微博账号连接至云书包");
                mIv_thirdly.setImageResource(R.drawable.share_sina);
                break;
        }
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // One intent carries the flag for both buttons. Binding forwards only openid, token and
        // unionid, while create also forwards nickname, sex and headIcon.
        Intent intent = new Intent(this, BindingActivity.class);
        intent.putExtra("flag", mFlag);
        switch (v.getId()) {
            case R.id.btn_binding:
                intent.putExtra("type", "binding");
                intent.putExtra("openid", getIntent().getStringExtra("openid"));
                intent.putExtra("token", getIntent().getStringExtra("token"));
                intent.putExtra("unionid", getIntent().getStringExtra("unionid"));
                startActivity(intent);
                break;
            case R.id.btn_create:
                intent.putExtra("type", "create");
                intent.putExtra("openid", getIntent().getStringExtra("openid"));
                intent.putExtra("token", getIntent().getStringExtra("token"));
                intent.putExtra("unionid", getIntent().getStringExtra("unionid"));
                intent.putExtra("nickname", getIntent().getStringExtra("nickname"));
                intent.putExtra("sex", getIntent().getStringExtra("sex"));
                intent.putExtra("headIcon", getIntent().getStringExtra("headIcon"));
                startActivity(intent);
                break;
        }
    }
}
