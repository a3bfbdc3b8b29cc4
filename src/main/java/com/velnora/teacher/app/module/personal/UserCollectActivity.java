/*
 * Shows the user's collections as two tabs in a ViewPager. Each tab is a UserCollectFragment that
 * receives its type through a Bundle keyed by UserVideoActivity.BUNDLE_KEY_TYPE. The header's left
 * button closes the activity.
 */
package com.velnora.teacher.app.module.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.base.adapter.ViewPageFragmentAdapter;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.ui.widget.PagerSlidingTabStrip;

/**
 * 我的收藏：专题课程和点评课程两个标签，都由 UserCollectFragment 按 BUNDLE_KEY_TYPE 加载。
 */
@ContentView(R.layout.activity_user_collect)
public class UserCollectActivity extends BaseActivity {
	/**
	 * Types read by UserCollectFragment: 0 opens topic details, 1 opens recite videos.
	 */
	private static final int TYPE_TOPICS = 0;
	private static final int TYPE_COMMENT = 1;
	@ViewInject(R.id.pager_tabstrip)
	private PagerSlidingTabStrip mTabStrip;
	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;

	@Override
	public void initIntent() {
		// Tabs are built in initIntent, with the strip and the pager handed to the adapter; tab
		// order follows the addTab calls, so topics come first.
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				mTabStrip, mViewPager);
		adapter.addTab("专题课程", "collect_topics", UserCollectFragment.class, getBundle(TYPE_TOPICS));
		adapter.addTab("点评课程", "collect_comment", UserCollectFragment.class, getBundle(TYPE_COMMENT));
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}

	/**
	 * Each tab gets its own Bundle, so the two fragments never share arguments; the key comes from
	 * UserVideoActivity, so both screens read the type under the same key.
	 */
	private Bundle getBundle(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(UserVideoActivity.BUNDLE_KEY_TYPE, type);
		return bundle;
	}
}
