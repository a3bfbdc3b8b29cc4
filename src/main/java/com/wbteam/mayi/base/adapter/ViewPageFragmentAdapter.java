/*
 * Keeps three lists in step, one title, fragment class and argument bundle per tab, all indexed by
 * page position. getItem builds a new fragment from the class name and that bundle;
 * FragmentPagerAdapter calls it only for a position it has no fragment for yet.
 */
package com.wbteam.mayi.base.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.wbteam.mayi.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of tab fragments. It sets itself on the pager and binds the tab strip; each
 * addTab adds a page.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private final ViewPager mViewPager;
	private final List<String> mTitles = new ArrayList<String>();
	private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final List<Bundle> mArgs = new ArrayList<Bundle>();

	public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip tabStrip, ViewPager pager) {
		super(fm);
		mViewPager = pager;
		// The adapter is set on the pager before the strip is bound, so the strip gets a pager
		// that already has it.
		pager.setAdapter(this);
		tabStrip.setViewPager(pager);
	}

	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTitles.add(title);
		mClasses.add(clss);
		mArgs.add(args);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(mViewPager.getContext(), mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
