/*
 * Shows a class-space screen with three tabs (members, topics and class dynamic) in a ViewPager
 * tied to a tab indicator. initViews finds the pager, indicator and title views and sets the
 * title. initDatas fills the title and fragment lists in matching order, then attaches the adapter
 * and binds the indicator.
 */
package com.pribelio.ebag.parents.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.widget.viewpage.indicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SpaceFragment extends BaseFragment {
    private static final String TAG = SpaceFragment.class.getSimpleName();
    private TabPageIndicator mIndicator;
    private ViewPager mPager;
    /**
     * Parallel to mTitleList: index i gives both a page and its tab title.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private List<String> mTitleList = new ArrayList<>();
    private int mClassId;
    private TextView mTv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.class_space_layout;
    }

    @Override
    protected void initViews(View view) {
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mTv_back = (TextView) view.findViewById(R.id.back_text);
        TextView mLl_title = (TextView) view.findViewById(R.id.title_text);
        mLl_title.setText("班级空间");
    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void initDatas() {
        // The title order must match the order in which the fragments are added below.
        mTitleList.add("班级成员");
        mTitleList.add("话题");
        mTitleList.add("班级动态");
        ClassMemberFragment fragment1 = new ClassMemberFragment();
        TalkFragment fragment2 = new TalkFragment();
        ClassDynamicFragment fragment3 = new ClassDynamicFragment();
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        // The pager pages are managed by this fragment's child fragment manager. The adapter reads
        // mFragments, so this list must be filled before setAdapter.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        };
        mPager.setAdapter(mAdapter);
        // Binds the indicator only after the pager has its adapter, starting on the first tab.
        mIndicator.setViewPager(mPager, 0);
    }
}
