/*
 * Visibility shorthands. GONE gives up the view's layout space, while INVISIBLE keeps it.
 */
package com.wbteam.mayi.utils;

import android.view.View;

/**
 * View显示隐藏
 */
public class ViewUtils {

	public static void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void setGone(View view) {
		view.setVisibility(View.GONE);
	}

	public static void setInVisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}
}
