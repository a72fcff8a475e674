/*
 * Pages a list of BaseFragment instances in a ViewPager, one page per list entry, read fresh from
 * the current list on each call.
 */
package com.pribelio.ebag.parents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pribelio.ebag.parents.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

	private List<BaseFragment> fragmentlist;

	public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentlist) {
		super(fm);
		this.fragmentlist = fragmentlist;
	}
	
	public void setFragment(List<BaseFragment> fragmentlist){
		this.fragmentlist = fragmentlist;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentlist.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which
		// is what lets setFragment take effect.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragmentlist.size();
	}
}
