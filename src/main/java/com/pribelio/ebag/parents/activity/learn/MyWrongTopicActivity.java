/*
 * Shows a grid of subject rows for the user's wrong answers and opens MyCuoTiActivity for the
 * chosen subject. initViews finds the nine subject rows, and bindEvents gives each one a click
 * listener. The listener opens the next screen for Chinese and math, passing the subject code as
 * "type".
 */
package com.pribelio.ebag.parents.activity.learn;

import android.view.View;
import android.widget.LinearLayout;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.IntentUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的错题
 *
 */
public class MyWrongTopicActivity extends BaseActivity {

    /**
     * One clickable row per subject, looked up in initViews; bindEvents relies on all nine being
     * non-null.
     */
    private LinearLayout chinese_ll;
    private LinearLayout math_ll;
    private LinearLayout english_ll;
    private LinearLayout political_ll;
    private LinearLayout history_ll;
    private LinearLayout geographic_ll;
    private LinearLayout physical_ll;
    private LinearLayout chemical_ll;
    private LinearLayout biological_ll;

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_mywrongtopic_layout;
    }

    @Override
    protected void initViews() {
        chinese_ll = (LinearLayout) findViewById(R.id.chinese_ll);
        math_ll = (LinearLayout) findViewById(R.id.math_ll);
        english_ll = (LinearLayout) findViewById(R.id.english_ll);
        political_ll = (LinearLayout) findViewById(R.id.political_ll);
        history_ll = (LinearLayout) findViewById(R.id.history_ll);
        geographic_ll = (LinearLayout) findViewById(R.id.geographic_ll);
        physical_ll = (LinearLayout) findViewById(R.id.physical_ll);
        chemical_ll = (LinearLayout) findViewById(R.id.chemical_ll);
        biological_ll = (LinearLayout) findViewById(R.id.biological_ll);
    }

    @Override
    protected void bindEvents() {
        // Each row gets its own listener instance. The listener holds no state and only switches
        // on the clicked view's id.
        chinese_ll.setOnClickListener(new mOnClickListener());
        math_ll.setOnClickListener(new mOnClickListener());
        english_ll.setOnClickListener(new mOnClickListener());
        political_ll.setOnClickListener(new mOnClickListener());
        history_ll.setOnClickListener(new mOnClickListener());
        geographic_ll.setOnClickListener(new mOnClickListener());
        physical_ll.setOnClickListener(new mOnClickListener());
        chemical_ll.setOnClickListener(new mOnClickListener());
        biological_ll.setOnClickListener(new mOnClickListener());
    }

    @Override
    protected void initDatas() {
        setTitle("我的错题");

    }

    @Override
    protected boolean setImmersionType() {
        return true;
    }

    /**
     * 监听事件
     *
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the Chinese and math rows open MyCuoTiActivity, each with its subject as "type".
            // Every other row falls to default and does nothing.
            switch (v.getId()) {
                case R.id.chinese_ll:

                    // The subject code goes to the next screen as the "type" extra.
                    IntentUtils.start_activity(mContext, MyCuoTiActivity.class, new BasicNameValuePair("type", "yw"));
                    break;
                case R.id.math_ll:

                    IntentUtils.start_activity(mContext, MyCuoTiActivity.class, new BasicNameValuePair("type", "sx"));
                    break;
                default:
                    break;
            }
        }
    }
}
