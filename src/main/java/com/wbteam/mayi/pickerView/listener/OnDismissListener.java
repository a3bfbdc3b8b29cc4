/*
 * Dismiss callback; the dismissed object arrives untyped, as Object.
 */
package com.wbteam.mayi.pickerView.listener;

public interface OnDismissListener {
	void onDismiss(Object o);
}
