/*
 * Shows three intro pages in a ViewPager and then opens the login screen, either from the button
 * on the third page or by swiping left on that page. Every onStart writes false under
 * "key_is_first" in shared preferences. The page change listener keeps currentIndex up to date,
 * and the touch listener reads it to tell when the last page is showing. initViews inflates the
 * pages and finds the button that bindEvents and initDatas later use, so it has to run before
 * them.
 */
package com.pribelio.ebag.parents.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pribelio.ebag.parents.BaseActivity;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.util.IntentUtils;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements View.OnTouchListener {

	private ViewPager navigation_viewpager;
	private NaviagtionPagerAdapter adapter;
	private List<View> list;
	/**
	 * Set only by the page change listener, so it starts at 0, the first page.
	 */
	private int currentIndex;
	private Button start_btn;
	/**
	 * X position of the last ACTION_DOWN, used to measure how far the finger has moved left.
	 */
	private int lastX = 0;
	/**
	 * Stays true once login has been launched by a swipe, so later move events do not start it
	 * again.
	 */
	private boolean isStart = false;

	@Override
	protected void onStart ()
	{
		super.onStart();
		// Written on every start, so the flag stays false after the intro has been seen even once.
		ToolSharedUtil.putBoolean(CloudBagApplication.getInstance(), "key_is_first", false);
	}

	@Override
    protected void onDestroy() {
		// The adapter holds this same list, so clearing it here also empties the adapter.
		list.clear();
		list = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				lastX = (int)event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Fires when the finger is more than 100 px left of where it went down while the
				// last page is showing; for example, down at x=500 and a move to x=390 gives 110.
				if((lastX - event.getX()) > 100 && currentIndex == list.size() - 1 && !isStart) {
					isStart = true;
					IntentUtils.start_activity(this, LoginActivity.class);
					finish();
				}
				break;
		}
		// Returning false lets the ViewPager still handle the touch, so paging goes on as normal.
		return false;
	}


	@Override
	protected int getInflateLayoutId() {
		return R.layout.navigation_layout;
	}

	@Override
	protected void initViews() {
		navigation_viewpager = (ViewPager) findViewById(R.id.navigation_viewpager);
		list = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout1, null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout2, null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.navigation_layout3, null);

		// The start button is on the third page only; bindEvents relies on this lookup having run.
		start_btn = (Button) view3.findViewById(R.id.start_btn);
		list.add(view1);
		list.add(view2);
		list.add(view3);
	}

	@Override
	protected void bindEvents() {
		start_btn.setOnClickListener(new mOnClickListener());
		navigation_viewpager.setOnTouchListener(this);
		navigation_viewpager.setOnPageChangeListener(new mOnPageChangeListener());
	}

	@Override
	protected void initDatas() {
		adapter = new NaviagtionPagerAdapter(list);
		navigation_viewpager.setAdapter(adapter);
	}

	@Override
	protected int getStatusBarTintColor() {
		return R.color.transparent;
	}

	@Override
	protected boolean setImmersionType() {
		return true;
	}

	/**
	 * 页面切换监听事件
	 */
	private class mOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
		}
	}

	/**
     * 控件监听事件类
     */
    private class mOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_btn:
                    IntentUtils.start_activity(NavigationActivity.this, LoginActivity.class);
                    finish();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 适配器
     */
    public class NaviagtionPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public NaviagtionPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

}
