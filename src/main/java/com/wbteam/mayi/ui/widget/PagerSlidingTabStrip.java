/*
 * A scrollable row of text tabs that mirrors a ViewPager's pages, with an underline that follows
 * the swipe. setViewPager needs a pager that already has an adapter: it registers a data observer
 * and a page listener, then builds the tabs. notifyDataSetChanged creates one TextView per page.
 * onPageScrolled stores the position and offset that onDraw reads, and onPageSelected recolors the
 * tabs and scrolls the chosen tab toward the center.
 */
package com.wbteam.mayi.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wbteam.mayi.base.interf.OnTabReselectListener;

/**
 * 与ViewPager联动的标签栏。setViewPager 后标签取自适配器的 getPageTitle，
 * 适配器 notifyDataSetChanged 时重建；再次点击当前标签时通知实现了 OnTabReselectListener 的页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int COLOR_SELECTED = 0xFF2B9FE8;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final LinearLayout mTabsContainer;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private ViewPager mPager;
	private int mCurrentPosition;
	private float mCurrentOffset;

	/**
	 * Rebuilds the tabs each time the adapter reports a change.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Without this, the scroll view skips onDraw and the indicator is never painted.
		setWillNotDraw(false);
		if (getBackground() == null) {
			setBackgroundColor(0xFFFFFFFF);
		}
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp thick, e.g. 9 px at density 3.0.
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mIndicatorPaint.setColor(COLOR_SELECTED);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.getAdapter().registerDataSetObserver(mObserver);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				mCurrentPosition = position;
				mCurrentOffset = offset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles();
				View tab = mTabsContainer.getChildAt(position);
				if (tab != null) {
					// Centers the tab. For a 400 px strip and a tab at left 300 with width 100,
					// the target scroll x is 300 - 150 = 150. smoothScrollTo clamps the target at
					// either end.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 按适配器重建标签
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already current notifies the hosting context if it
					// implements OnTabReselectListener. setCurrentItem runs in both cases.
					if (mPager.getCurrentItem() == position && getContext() instanceof OnTabReselectListener) {
						((OnTabReselectListener) getContext()).onTabReselect();
					}
					mPager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 splits the width equally among the tabs, because
			// fillViewport stretches the container to the strip.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Puts the indicator back on the pager's current page with no swipe offset.
		mCurrentPosition = mPager.getCurrentItem();
		mCurrentOffset = 0;
		updateTabStyles();
		invalidate();
	}

	/**
	 * Colors follow the pager's current item, not mCurrentPosition, which during a swipe holds the
	 * page on the left.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
		// Between pages the underline moves toward the next tab. Tab 0 at 0–100 and tab 1 at
		// 100–220 with offset 0.5 give 50–160.
		if (next != null && mCurrentOffset > 0) {
			left += (next.getLeft() - left) * mCurrentOffset;
			right += (next.getRight() - right) * mCurrentOffset;
		}
		// Painted along the bottom edge, mIndicatorHeight pixels tall.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}
}
