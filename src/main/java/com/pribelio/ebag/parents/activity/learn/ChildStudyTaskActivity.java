/*
 * Shows the stored child's study tasks in three subject tabs, each a ChildStudyTaskFragment that
 * gets its subject code as "type" and the child as "child". initViews fills mSubjectList, loads
 * the child and only then attaches the adapter to the pager and indicator, because the inner
 * adapter reads both fields from the activity. bindEvents and initDatas do nothing.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragmentActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.fragment.ChildStudyTaskFragment;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：学习任务
 */
public class ChildStudyTaskActivity extends BaseFragmentActivity {

    /**
     * Position in this list is the tab position, used both for the fragment's "type" argument and
     * for the tab label.
     */
    private List<String> mSubjectList = new ArrayList<>();
    private TextView mTv_right;
    private Child mChild;

    @Override
    protected int getInflateLayoutId() {
        // Reuses the homework screen's layout, with the same title_text, indicator and pager ids.
        return R.layout.activity_my_homework;
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    @Override
    protected void initViews() {
        // The order of these adds fixes the tab order: index 0 "yw", 1 "sx", 2 "yy".
        mSubjectList.add("yw");
        mSubjectList.add("sx");
        mSubjectList.add("yy");

        TextView tv_title = (TextView) findViewById(R.id.title_text);
        tv_title.setText("学习任务");
        // If no child is stored this is null, and each fragment's "child" argument is null too.
        mChild = StorageUtil.getInstance().getChildEntity(this);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
    }



    /**
     * An inner class, so it reads mSubjectList and mChild straight from the activity.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new ChildStudyTaskFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type",mSubjectList.get(i));
            fragment.setArguments(bundle);
            bundle.putSerializable("child",mChild);
            return fragment;
        }

        @Override
        public int getCount() {
            return mSubjectList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String text = "";
            // Maps each subject code to its Chinese label; position 1 gives "sx" and so the label
            // for mathematics, while a code outside the three returns an empty string.
            String s = mSubjectList.get(position % mSubjectList.size());
            switch (s){
                case "yw":
                    text = "语文";
                    break;
                case "sx":
                    text = "数学";
                    break;
                case "yy":
                    text = "英语";
                    break;
            }
            return text;
        }
    }
}
