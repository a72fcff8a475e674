/*
 * Shows a child's records as swipeable tabs, one tab per CourseType in the launching intent's
 * "list" extra. The int "flag" extra chooses both the title text and the fragment class each tab
 * gets. That flag is kept in mFlag, which the inner adapter reads, so it is set before init
 * attaches the pager. The stored Child from StorageUtil goes to the adapter, which puts it into
 * every tab fragment's arguments with the course type's key name and value.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.CourseType;
import com.pribelio.ebag.parents.fragment.MyChildExamFragment;
import com.pribelio.ebag.parents.fragment.MyChildExaminationFragment;
import com.pribelio.ebag.parents.fragment.SuiTangFragment;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 功能：小孩作业、试卷Activity
 */
public class ChildHomeworkAndPaperActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Request code whose result onActivityResult inspects.
     */
    protected static final int REQUEST_CODE_1 = 0x10;
    /**
     * Holds the child's user id as text, or stays null when no child is stored.
     */
    private String mStudentId;
    private TextView back_text;
    private int mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_homework);
        back_text = (TextView) findViewById(R.id.back_text);
        Child child = StorageUtil.getInstance().getChildEntity(this);
        if (child != null) {
            // Appending "" turns the id into a String, so a user id of 57 becomes "57".
            mStudentId = child.getUserId() + "";
        }
        TextView title = (TextView) this.findViewById(R.id.title_text);
        back_text.setOnClickListener(this);
        Intent intent = getIntent();
        // The extra must hold a list of CourseType; its size sets the number of tabs.
        ArrayList<CourseType> list = (ArrayList<CourseType>) intent.getExtras().get("list");
        mFlag = intent.getIntExtra("flag", 0);
        // Any flag other than 1, 2 or 3, including the default 0, leaves the layout's title text
        // unchanged.
        switch (mFlag) {
            case 1:
                title.setText("小孩作业");
                break;
            case 2:
                title.setText("小孩试卷");
                break;
            case 3:
                title.setText("课堂表现");
                break;
        }
        init(list,child);
    }

    private void init(ArrayList<CourseType> list, Child child) {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),list,child);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // All three callbacks are empty, so page changes trigger nothing beyond what the indicator
        // does itself.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_text:// 返回
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 263 for this request is handled; it reads a Child from the result's
        // "child" extra, and other codes fall through.
        if (requestCode == REQUEST_CODE_1) {
            switch (resultCode) {
                case 263:
                    Child child = (Child) data.getExtras().get("child");
                    break;
            }
        }
    }

    /**
     * An inner, non-static class, so getItem can read the activity's mFlag.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private ArrayList<CourseType> mList;
        private Child mChild;

        public TabPageIndicatorAdapter(FragmentManager fm, ArrayList<CourseType> list,Child child) {
            super(fm);
            this.mList = list;
            this.mChild = child;
        }

        /**
         * FragmentPagerAdapter calls getItem only for positions with no fragment in the manager
         * yet, so a new child reaches only tabs created after this call.
         */
        public void setChild(Child child){
            this.mChild = child;
        }

        @Override
        public Fragment getItem(int i) {
            // Starts with the homework fragment, so any flag other than 2 or 3 still yields
            // MyChildExamFragment.
            Fragment fragment = new MyChildExamFragment();
            switch (mFlag) {
                case 1:
                    fragment = new MyChildExamFragment();
                    break;
                case 2:
                    fragment = new MyChildExaminationFragment();
                    break;
                case 3:
                    fragment = new SuiTangFragment();
                    break;
            }
            Bundle bundle = new Bundle();
            // Each tab's fragment gets the key name as "title" and the key value as "type" of the
            // CourseType at the same index.
            bundle.putString("title", mList.get(i).getKeyName());
            bundle.putString("type", mList.get(i).getKeyValue());
            bundle.putSerializable("child",mChild);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // For positions within range the modulo leaves the index unchanged: with 3 course
            // types, position 2 gives 2 % 3 = 2.
            return mList.get(position % mList.size()).getKeyName();
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
