/*
 * Turns a banner reply into a ViewPager with one inflated page per banner and, when there are two
 * or more pages, advances it on a main-thread timer.
 */
package com.velnora.teacher.app.model.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnora.teacher.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告条：每条广告一页，按给定毫秒数自动轮播。
 */
public class Advertisements {

	private Context context;
	private LayoutInflater inflater;
	private int intervalMillis;

	/**
	 * Bound to the main looper so the page change runs on the UI thread, which ViewPager requires.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Advertisements(Context context, LayoutInflater inflater, int intervalMillis) {
		this.context = context;
		this.inflater = inflater;
		this.intervalMillis = intervalMillis;
	}

	/**
	 * AdvertisementAdapter indexes the banner list by page position, so exactly one page is built
	 * per banner, in the same order.
	 */
	public View initView(BizResultOfBanner banner) {
		final ViewPager viewPager = new ViewPager(context);
		// As high as the single fallback banner of advertisement_item_fitcenter.
		int height = (int) (180 * context.getResources().getDisplayMetrics().density);
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < banner.getBannerList().size(); i++) {
			views.add(inflater.inflate(R.layout.advertisement_item_fitcenter, null));
		}
		viewPager.setAdapter(new AdvertisementAdapter(context, views, banner));
		// With zero or one page there is nothing to advance, so no timer is set up.
		if (views.size() > 1) {
			final Runnable next = new Runnable() {
				@Override
				public void run() {
					// Wraps to the first page: with 3 pages, index 2 becomes (2 + 1) % 3 = 0.
					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % viewPager.getAdapter().getCount());
					// Posts itself again, so the loop keeps running until removeCallbacks stops
					// it.
					mHandler.postDelayed(this, intervalMillis);
				}
			};
			// Rotates only while the banner is on screen.
			viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Clears any pending post first so a repeated attach does not start a second
					// loop.
					mHandler.removeCallbacks(next);
					mHandler.postDelayed(next, intervalMillis);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					mHandler.removeCallbacks(next);
				}
			});
		}
		return viewPager;
	}
}
