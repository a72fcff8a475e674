/*
 * Supplies its layout id and an immersion flag of true to BaseActivity, which drive the screen's
 * setup, then looks up the list view and add image in initViews.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.widget.ImageView;
import android.widget.ListView;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;

public class DecorateZuoYeActivity extends BaseActivity {
    private ListView zuoye_list;
    private ImageView add_img;

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.decorate_zuoye_layout;
    }

    /**
     * Both lookups use ids from decorate_zuoye_layout; if an id is not in that layout,
     * findViewById returns null and the field stays null.
     */
    @Override
    protected void initViews() {
        zuoye_list = (ListView) findViewById(R.id.zuoye_list);
        add_img = (ImageView) findViewById(R.id.add_img);
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {

    }
}
