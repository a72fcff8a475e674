/*
 * Shows the "my teacher" screen: it inflates its layout and sets the title in initDatas, and wires
 * no views or events.
 */
package com.pribelio.ebag.parents.activity.more;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

/**
 * 类描述:我的老师
 */
public class MyTeacherActivity extends BaseActivity{

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_myteacher_layout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        setTitle("我的老师");
    }

    @Override
    protected boolean setImmersionType() {
        // Opts this screen into the immersive style that BaseActivity applies.
        return true;
    }
}
