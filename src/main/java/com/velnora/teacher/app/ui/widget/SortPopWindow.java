/*
 * A full-width popup listing three sort choices, built in code as a vertical LinearLayout of
 * TextViews with ids from ITEM_IDS. setItemColor marks the current choice, setClickListener sends
 * every tap to one listener, and backgroundAlpha dims the host window.
 */
package com.velnora.teacher.app.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnora.teacher.app.R;

/**
 * 排序选择弹窗：默认 / 最新 / 热门，选中项为蓝色。
 */
public class SortPopWindow extends PopupWindow {

	/**
	 * ITEM_IDS and ITEM_TEXTS are matched by index and must stay the same length; mItems is sized
	 * from ITEM_IDS.
	 */
	private static final int[] ITEM_IDS = {R.id.tv_sort_01, R.id.tv_sort_02, R.id.tv_sort_03};
	private static final String[] ITEM_TEXTS = {"默认排序", "最新排序", "热门排序"};

	private final LinearLayout mContentView;
	private final TextView[] mItems = new TextView[ITEM_IDS.length];

	public SortPopWindow(Activity activity) {
		super(activity);
		// Each row is 44dp, converted to pixels with the screen density.
		int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
				activity.getResources().getDisplayMetrics());
		mContentView = new LinearLayout(activity);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mContentView.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			TextView item = new TextView(activity);
			item.setId(ITEM_IDS[i]);
			item.setText(ITEM_TEXTS[i]);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			item.setGravity(Gravity.CENTER);
			mContentView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
			mItems[i] = item;
		}
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a non-null background together let a tap outside or the
		// back key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * type 1 默认, 2 最新, 3 热门.
	 */
	public void setItemColor(int type) {
		for (int i = 0; i < mItems.length; i++) {
			// type counts from 1 while the index counts from 0, so type 2 colours index 1; a type
			// outside 1 to 3 leaves all three items in the normal colour.
			mItems[i].setTextColor(i == type - 1 ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
		}
	}

	/**
	 * The listener gets the three items and the popup itself, so a tap anywhere in it reaches the
	 * caller.
	 */
	public void setClickListener(View.OnClickListener listener) {
		mContentView.setOnClickListener(listener);
		for (TextView item : mItems) {
			item.setOnClickListener(listener);
		}
	}

	public void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The alpha applies to the whole window, so a caller that dims it below 1 must set 1 again
		// to restore it.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}
}
