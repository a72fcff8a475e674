/*
 * Shows one swipeable tab per course type, taken from the "list" extra as an ArrayList of
 * CourseType. onCreate sets the fixed title and back button, then init sets a FragmentPagerAdapter
 * on the ViewPager and hands that pager to the TabPageIndicator. The adapter reads page count and
 * tab titles from the same list. Each page is an ErrorTopicFragment whose "type" argument is the
 * course's key value.
 */
package com.pribelio.ebag.parents.activity.learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.CourseType;
import com.pribelio.ebag.parents.fragment.ErrorTopicFragment;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 孩子错题
 */
public class ErrorTopicActivity extends FragmentActivity {
    private static final String TAG = ErrorTopicActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_topic);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("孩子错题");

        // Unchecked cast that relies on the launching intent having extras with a "list" entry
        // holding an ArrayList of CourseType. Without any extras, getExtras returns null and this
        // line throws.
        ArrayList<CourseType> list = (ArrayList<CourseType>) this.getIntent().getExtras()
                .get("list");
        findViewById(R.id.back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init(list);
    }


    private void init(ArrayList<CourseType> list) {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter keeps this same list reference, so the number of tabs equals the number of
        // course types passed in.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    /**
     * fragment适配器
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * Shared by getItem, getPageTitle and getCount, so all three agree on the order of the
         * course types.
         */
        private ArrayList<CourseType> mList;

        public TabPageIndicatorAdapter(FragmentManager fm, ArrayList<CourseType> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment yet for the position; a
            // fragment it already added is reused.
            Fragment fragment = new ErrorTopicFragment();
            Bundle bundle = new Bundle();
            // The fragment receives only the key value, passed as its "type" argument; the key
            // name is used for the tab title.
            bundle.putString("type", mList.get(position).getKeyValue());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the list. For example, with 3 types, position 4
            // maps to index 1. An empty list makes getCount return 0, so no title is requested.
            return mList.get(position % mList.size()).getKeyName();
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }

}
