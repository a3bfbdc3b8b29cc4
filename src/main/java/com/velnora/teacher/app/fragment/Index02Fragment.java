/*
 * Builds a screen with a tab strip over a ViewPager that pages between two list fragments.
 * setContentView inflates the layout, initView finds the strip and the pager, and initData builds
 * the adapter from both and adds the pages. initView must therefore run before initData, or the
 * adapter receives null views.
 */
package com.velnora.teacher.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.module.comment.CommentListFragment;
import com.velnora.teacher.app.module.comment.WaitCommentFragment;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.base.adapter.ViewPageFragmentAdapter;
import com.wbteam.mayi.ui.widget.PagerSlidingTabStrip;

/**
 * 点评模块：待点评（点评请求）和已点评两个标签。只在登录后创建，两个列表都读取当前用户。
 */
public class Index02Fragment extends BaseFragmentV4 {
	private PagerSlidingTabStrip mTabStrip;
	private ViewPager mViewPager;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false; the returned view is added to the container by the caller.
		return inflater.inflate(R.layout.fragment_index_02, container, false);
	}

	@Override
	public void initView(View currentView) {
		mTabStrip = (PagerSlidingTabStrip) currentView.findViewById(R.id.pager_tabstrip);
		mViewPager = (ViewPager) currentView.findViewById(R.id.pager);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// The pages are children of this fragment, so they are shown and hidden with the tab.
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mTabStrip, mViewPager);
		// Pages appear in the order they are added, so the pending list is the first page.
		adapter.addTab("待点评", "wait_comment", WaitCommentFragment.class, null);
		adapter.addTab("已点评", "finish_comment", CommentListFragment.class, null);
	}
}
