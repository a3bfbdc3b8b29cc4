package com.velnora.teacher.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页底部的三个标签：首页 / 点评 / 我的。
 */
public class TabWidget extends LinearLayout {

	private static final String[] TAB_TEXTS = {"首页", "点评", "我的"};
	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
	private static final int COLOR_NORMAL = Color.parseColor("#808080");

	private final TextView[] mTabs = new TextView[TAB_TEXTS.length];
	private OnTabSelectedListener mListener;

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(TAB_TEXTS[i]);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bar shows the tap at once; the listener may still refuse the tab, and the
					// host then calls setTabsDisplay with the tab it kept.
					setTabsDisplay(getContext(), index);
					if (mListener != null) {
						mListener.onTabSelected(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs[i] = tab;
		}
		setTabsDisplay(context, 0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Draws the tab at index as selected and the others as normal.
	 */
	public void setTabsDisplay(Context context, int index) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			mTabs[i].setSelected(i == index);
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
