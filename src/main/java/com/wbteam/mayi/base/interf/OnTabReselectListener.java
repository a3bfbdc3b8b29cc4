package com.wbteam.mayi.base.interf;

/**
 * Called when the selected tab is tapped again.
 */
public interface OnTabReselectListener {
	void onTabReselect();
}
