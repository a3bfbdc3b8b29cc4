/*
 * Screen width comes from the system display metrics, not an app context.
 */
package com.wbteam.mayi.design.utils;

import android.content.res.Resources;

public class TDevice {

	/**
	 * Screen width in pixels.
	 */
	public static float getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
