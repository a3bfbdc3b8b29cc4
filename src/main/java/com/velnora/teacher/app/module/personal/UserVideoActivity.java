/*
 * Hosts three video tabs in a ViewPager, each fragment learning its type from an int under
 * BUNDLE_KEY_TYPE. The starting tab comes from the "current_item" extra, and later a VideoTabEvent
 * with tag 1 received through EventBus can switch it. Only the third tab gets a right header
 * action, which toggles delete mode and broadcasts the delete_item flag under the Delete_Item
 * action. A Gone_Delete_Item broadcast resets that mode. initIntent builds the tabs before
 * initData selects one, and the EventBus and receiver registrations made in initListener are
 * undone in onDestroy.
 */
package com.velnora.teacher.app.module.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.VideoTabEvent;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.base.adapter.ViewPageFragmentAdapter;
import com.wbteam.mayi.base.interf.OnTabReselectListener;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.ui.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_user_video)
public class UserVideoActivity extends BaseActivity implements
		OnTabReselectListener {
	public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
	/**
	 * These values go into each tab's argument bundle; they match the tab positions 0, 1 and 2.
	 */
	private static final int TYPE_HAVE_COMMENT = 0;
	private static final int TYPE_FINISH_COMMENT = 1;
	private static final int TYPE_WAIT_COMMENT = 2;
	@ViewInject(R.id.pager_tabstrip)
	protected PagerSlidingTabStrip mTabStrip;
	protected ViewPageFragmentAdapter mTabsAdapter;
	@ViewInject(R.id.pager)
	protected ViewPager mViewPager;
	@ViewInject(R.id.header)
	private HeaderLayout headerLayout;
	private int currentItem = 0;
	/**
	 * True while the third tab is in delete mode. It is reset to false on entering that tab and on
	 * the gone-delete broadcast.
	 */
	private boolean isShowDelete = false;

	@Override
	public void initListener() {
		EventBus.getDefault().register(this);
		IntentFilter mFilter = new IntentFilter("com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item");
		registerReceiver(mReceiver, mFilter);
		headerLayout.setGoneRightText();
		headerLayout
				.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
					@Override
					public void onClick() {
						finish();
					}

				});

		mViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {
						currentItem = arg0;
						// On tabs 0 and 1 the right text is hidden and delete_item false is
						// broadcast, so leaving the third tab ends delete mode. Tab 2 installs the
						// right listener and resets the label and the flag.
						if (arg0 == 0 || arg0 == 1) {
							headerLayout.setGoneRightText();
							Intent intent = new Intent("com.velnora.teacher.app.module.personal_Action_Delete_Item");
							Bundle bundle = new Bundle();
							bundle.putBoolean("delete_item", false);
							intent.putExtras(bundle);
							sendBroadcast(intent);
						} else {
							setTitleRightListener();
							isShowDelete = false;
							headerLayout.setRightText("删除");
						}
					}
				});
	}

	private void setTitleRightListener() {
		headerLayout
				.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

					@Override
					public void onClick() {
						// The label changes before the flag flips: from false, the first tap shows
						// the second label and broadcasts true, and the next tap restores the
						// delete label and broadcasts false.
						if (!isShowDelete) {
							headerLayout.setRightText("取消");
						} else {
							headerLayout.setRightText("删除");
						}
						isShowDelete = !isShowDelete;
						Intent intent = new Intent("com.velnora.teacher.app.module.personal_Action_Delete_Item");
						Bundle bundle = new Bundle();
						bundle.putBoolean("delete_item", isShowDelete);
						intent.putExtras(bundle);
						sendBroadcast(intent);
					}
				});
	}

	@Override
	public void initIntent() {
		// Defaults to the first tab; the index is only applied in initData, once the tabs have
		// been added below.
		currentItem = getIntent().getIntExtra("current_item", 0);
		mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				mTabStrip, mViewPager);
		setScreenPageLimit();
		onSetupTabAdapter(mTabsAdapter);
	}

	/**
	 * EventBus calls this on the main thread. Only tag 1 is handled, moving the pager to the
	 * event's index.
	 */
	public void onEventMainThread(VideoTabEvent event) {
		switch (event.getTag()) {
			case 1:
				currentItem = event.getIndex();
				mViewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
		}
	}

	@Override
	public void initData() {
		mViewPager.setCurrentItem(currentItem);
	}

	protected void setScreenPageLimit() {
		// With three tabs, a limit of 2 keeps every tab's fragment alive from any position, for
		// example pages 1 and 2 while page 0 shows.
		mViewPager.setOffscreenPageLimit(2);
	}

	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// The titles are read by index 0 to 2, so the array needs at least three entries. Their
		// order fixes the positions checked in onPageSelected.
		String[] title = getResources().getStringArray(R.array.my_video_upload);
		adapter.addTab(title[0], "have_comment", UserVideoFragment.class,
				getBundle(TYPE_HAVE_COMMENT));
		adapter.addTab(title[1], "finish_comment",
				UserVideoFinishFragment.class, getBundle(TYPE_FINISH_COMMENT));
		adapter.addTab(title[2], "wait_comment",
				UserVideoDraftFragment.class, getBundle(TYPE_WAIT_COMMENT));
	}

	private Bundle getBundle(int newType) {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_KEY_TYPE, newType);
		return bundle;
	}

	@Override
	public void onTabReselect() {
		try {
			int currentIndex = mViewPager.getCurrentItem();
			// The fragment is looked up by the pager index in the fragment manager's list; a null
			// list makes this throw NullPointerException, which is only printed.
			Fragment currentFragment = getSupportFragmentManager()
					.getFragments().get(currentIndex);

			if (currentFragment != null
					&& currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the flag and label are reset; the right listener set for the third tab stays in
			// place.
			if (intent.getAction().equalsIgnoreCase(
					"com.velnora.teacher.app.module.personal_Action_Gone_Delete_Item")) {
				isShowDelete = false;
				headerLayout.setRightText("删除");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both registrations from initListener are removed before the base class finishes
		// destruction.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
