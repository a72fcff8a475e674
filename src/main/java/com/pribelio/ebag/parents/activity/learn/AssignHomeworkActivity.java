/*
 * Builds the push-homework screen: a title, a right-hand "已推送" button that opens
 * ChildStudyTaskActivity, and a ViewPager of SmartPushFragment tabs linked to a TabPageIndicator.
 * mSubjectList holds the subject codes in tab order. The pager adapter passes each code to its
 * fragment as the "type" argument and maps it to a Chinese tab title.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragmentActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.fragment.SmartPushFragment;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送作业
 */
public class AssignHomeworkActivity extends BaseFragmentActivity {

    private TextView mTv_right;
    private List<String> mSubjectList =new ArrayList<>();
    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_assign_homework;
    }

    @Override
    protected void initViews() {
        // The codes must be added before setAdapter below, because getCount returns the list size
        // and a count of zero would show no pages.
        mSubjectList.add("yw");
        mSubjectList.add("sx");
        mSubjectList.add("yy");
        TextView textView=(TextView)findViewById(R.id.title_text);
        textView.setText("推送作业");
        mTv_right= (TextView) findViewById(R.id.tv_release);
        mTv_right.setText("已推送");
        mTv_right.setVisibility(View.VISIBLE);
        TabPageIndicator indicator = (TabPageIndicator)findViewById( R.id.indicator);
        final ViewPager pager= (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
        // The indicator takes its tab titles from the pager's adapter through getPageTitle, so the
        // adapter is set on the pager first.
        indicator.setViewPager(pager);
    }

    @Override
    protected void bindEvents() {
        mTv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.start_activity(mContext, ChildStudyTaskActivity.class);
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, and
     * reuses the existing fragment after that. The arguments set here are therefore fixed for each
     * page.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new SmartPushFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the subject code for its position; for example, position 1
            // gives "sx".
            bundle.putString("type", mSubjectList.get(i));
            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public int getCount() {
            return mSubjectList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            // position % size keeps the index inside the list; with three codes, position 4 maps
            // to index 1 ("sx").
            String name=mSubjectList.get(position % mSubjectList.size());
            switch (name) {
                case "yw":
                    title = "语文";
                    break;
                case "sx":
                    title = "数学";
                    break;
                case "yy":
                    title = "英语";
                    break;
                // Any code other than the three known ones gets an empty tab title.
                default:
                    break;

            }
            return title;
        }

    }
}
