/*
 * Shows short toasts on the main thread through one shared static Toast, which each new message
 * cancels and replaces.
 */
package com.velnora.teacher.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 短提示。新的提示替换还在显示的上一条；空文字不提示。
 */
public class ToastUtils {

	private static Toast mToast;

	public static void showToast(final Context context, final String msg) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// Toasts are shown from the main thread only.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// Calls from other threads are reposted to the main looper, where the same checks run
			// again.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg);
				}
			});
			return;
		}
		if (mToast != null) {
			// Cancelling the previous toast makes a burst of messages show only the latest one.
			mToast.cancel();
		}
		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
