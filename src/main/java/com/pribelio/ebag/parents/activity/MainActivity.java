/*
 * Hosts the main screen, where a row of radio buttons switches the pages of a FragmentTabHost
 * whose own tab bar is hidden. initViews builds three parallel arrays (fragment classes, tab tags,
 * button ids) that share one index order, adds a tab and an empty FragmentStack for each, and
 * wires each button to setTabSelect. The tab host, tags and stacks are static so the static
 * onBackListener can find the fragment on top of the current tab and pass activity results to it.
 * The back key first returns to tab 0, and only a second press within two seconds on tab 0 exits
 * the app.
 */
package com.pribelio.ebag.parents.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.pribelio.ebag.parents.BaseFragment;
import com.pribelio.ebag.parents.BaseFragmentActivity;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ParentsLearningCenterFragment;
import com.pribelio.ebag.parents.activity.library.LibraryFragment;
import com.pribelio.ebag.parents.activity.more.MoreFragment;
import com.pribelio.ebag.parents.activity.tihai.TihaiFragment;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.fragment.ClassSpaceFragment;
import com.pribelio.ebag.parents.log.LogApi;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.FragmentStack;
import com.pribelio.ebag.parents.util.StorageUtil;

import java.util.ArrayList;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity
{
    /**
     * Set in initViews; the static helpers below read it, so they need initViews to have run
     * first.
     */
    public static FragmentTabHost mTabHost;
    /**
     * Fragment classes in tab order; entry i goes with tabTextArray[i] and radioButtonId[i].
     */
    private Class fragmentArray[] = null;
    /**
     * Each entry is the tag of a tab spec, and onBackListener also uses it to find that tab's root
     * fragment.
     */
    public static String tabTextArray[] = null;
    private RadioButton radioButton[] = null;
    private RadioButton radioButton0;
    private int radioButtonId[] = null;

    /**
     * Holds one FragmentStack per tab, in tab order, so the current tab index selects that tab's
     * stack.
     */
    public static ArrayList<FragmentStack> fragmentStackArray;
    /**
     * Time of the last back press on tab 0; it starts at 0, so the first press always shows the
     * toast.
     */
    private long mExitTime;

    @Override
    protected void bindEvents() {

    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // The second button is hidden, but it stays in the arrays below and its tab is still
        // added, so the indices of the other tabs do not change.
        findViewById(R.id.home_rbt2).setVisibility(View.GONE);

        // These three calls must come before the tab loop, which reads all three arrays by the
        // same index.
        initClass();
        initTextArray();
        initRadioButton();

        mTabHost = (FragmentTabHost) this.findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The built-in tab bar is hidden; the radio buttons switch tabs through setTabSelect.
        mTabHost.getTabWidget().setVisibility(View.GONE);
        fragmentStackArray = new ArrayList<FragmentStack>();
        try {
            // newInstance makes a throwaway instance only for the type check, so each class needs
            // a public no-argument constructor. If one throws, the catch ends the loop and no tab
            // or stack is added for that entry or any later one.
            for(int i = 0; i < tabTextArray.length; i++)
            {
                fragmentStackArray.add(new FragmentStack());
                //判断是否实现fragment接口(不必需设置)
                if(fragmentArray[i].newInstance() instanceof Fragment)
                {
                    TabSpec tabSpec = mTabHost.newTabSpec(tabTextArray[i]).setIndicator(new View(MainActivity.this));
                    mTabHost.addTab(tabSpec, fragmentArray[i], null);
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The stored user's role decides the label of the second button; a learner sees the
        // address book text.
        UserEntity userEntity = StorageUtil.getInstance().getUserEntity(MainActivity.this);
        String role = userEntity.getRole();
        for(int i = 0; i < radioButton.length; i++)
        {
            // Buttons are looked up in tab order, so index i here matches tab i.
            radioButton[i] = (RadioButton) this.findViewById(radioButtonId[i]);
            if (role.equals("learner") && i == 1) {
                radioButton[1].setText(mContext.getResources().getString(R.string.address_book));
            }
            radioButton[i].setOnClickListener(new mOnClickListener());
        }
        radioButton0 = (RadioButton) this.findViewById(R.id.home_rbt1);
    }
    @Override
    protected void initDatas() {
        // The first tab is shown and checked at start; this needs the buttons filled in by
        // initViews.
        setTabSelect(0);
    }

    @Override
    protected boolean setImmersionType() {
        return false;
    }

    /**
     * 初始化Fragment数组
     */
    private void initClass()
    {
        fragmentArray = new Class[] { ParentsLearningCenterFragment.class, LibraryFragment.class, ClassSpaceFragment.class,
                TihaiFragment.class, MoreFragment.class };
    }

    /**
     * 初始化Fragment标识文本
     */
    private void initTextArray()
    {
        tabTextArray = new String[] { "tab1", "tab2", "tab3", "tab4", "tab5"};
    }

    /**
     * 初始化RadioButton
     */
    private void initRadioButton()
    {
        radioButton = new RadioButton[5];
        radioButtonId = new int[] { R.id.home_rbt1, R.id.home_rbt2, R.id.home_rbt3, R.id.home_rbt4, R.id.home_rbt5};
    }

    /**
     * 选择tab
     */
    @SuppressWarnings("deprecation")
    private void setTabSelect(int checkId)
    {
        // Only the chosen button is checked and only its tab is shown; for example,
        // setTabSelect(2) checks home_rbt3, unchecks the rest and shows ClassSpaceFragment.
        for(int i = 0; i < radioButton.length; i++)
        {
            if(i == checkId)
            {
                radioButton[i].setChecked(true);
                mTabHost.setCurrentTab(i);
            } else {
                radioButton[i].setChecked(false);
            }
        }
    }

    /**
     * Fragment中跳转调用Activity中监听接口
     */
    private static BaseFragment.OnfragmentListener onBackListener(FragmentActivity mActivity)
    {
        BaseFragment.OnfragmentListener mListener = null;
        // If nothing has been pushed on the current tab's stack, the listener comes from the tab's
        // root fragment, found by its tag; otherwise it comes from the fragment on top of the
        // stack.
        if(fragmentStackArray.get(mTabHost.getCurrentTab()).getFragmentSize() == 0)
        {
            BaseFragment mFragment = (BaseFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tabTextArray[mTabHost.getCurrentTab()]);
            mListener = mFragment.getFragmentListener();
        } else {
            mListener = fragmentStackArray.get(mTabHost.getCurrentTab()).currentfragment().getFragmentListener();
        }
        return mListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.println("IS COME ON=====>>" + mTabHost.getCurrentTab());
        BaseFragment.OnfragmentListener mListener = onBackListener(this);
        LogApi.e(TAG, requestCode + " =================" + resultCode);
        // The result goes to the fragment only when it is RESULT_OK and carries data; the super
        // call still runs in every case.
        if(mListener != null && resultCode == RESULT_OK && data != null)
        {
            mListener.mListener(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // On any tab other than the first, back only returns to tab 0.
            if(radioButton[0].isChecked() == false)
            {
                setTabSelect(0);
            } else {
                // On tab 0 the first press shows a toast and records the time; a second press less
                // than 2000 ms later exits. For example, presses at 10000 and 11500 exit, while a
                // second press at 12500 shows the toast again.
                if((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().AppExit(this);
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * RadioButton点击事件切换Fragment
     */
    private class mOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Maps each button id to its tab index, in the same order as radioButtonId.
            switch(v.getId())
            {
                case R.id.home_rbt1:
                    setTabSelect(0);
                    break;
                case R.id.home_rbt2:
                    setTabSelect(1);
                    break;
                case R.id.home_rbt3:
                    setTabSelect(2);
                    break;
                case R.id.home_rbt4:
                    setTabSelect(3);
                    break;
                case R.id.home_rbt5:
                    setTabSelect(4);
                    break;
                default:
                    break;
            }
        }
    }
}
