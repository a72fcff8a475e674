/*
 * Shows the operation guide menu, and each of its two entries opens its own guide screen:
 * GuideBindKidActivity or GuideJoinClassActivity. The title and click listeners are set in
 * initViews, so bindEvents and initDatas have nothing to do.
 */
package com.pribelio.ebag.parents.activity.more;

import android.content.Intent;
import android.view.View;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

public class OptionGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_guide_option;
    }

    @Override
    protected void initViews() {
        setTitle("操作指南");

        findViewById(R.id.guide_bind_kid).setOnClickListener(this);
        findViewById(R.id.guide_join_class).setOnClickListener(this);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * Dispatches on the clicked view's id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_bind_kid:
                startActivity(new Intent(this, GuideBindKidActivity.class));
                break;
            case R.id.guide_join_class:
                startActivity(new Intent(this, GuideJoinClassActivity.class));
                break;
            default:
                break;
        }
    }
}
