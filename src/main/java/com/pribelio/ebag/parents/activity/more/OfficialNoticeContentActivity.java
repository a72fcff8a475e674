/*
 * Shows one announcement: it takes the "title" and "content" extras sent by OfficialNoticeActivity
 * and puts the content into the text view.
 */
package com.pribelio.ebag.parents.activity.more;

import android.text.TextUtils;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

/**
 * 类描述:公告内容界面
 */
public class OfficialNoticeContentActivity extends BaseActivity {

    private TextView editText;
    private String title;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.officialnoticecontent_layout;
    }

    @Override
    protected void initViews() {
        editText = (TextView) findViewById(R.id.notice_edt);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        title = getIntent().getStringExtra("title");
        // The title is only replaced when the extra is non-empty, so otherwise the screen keeps
        // its default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        String content = getIntent().getStringExtra("content");
        editText.setText(content);
    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }
}
