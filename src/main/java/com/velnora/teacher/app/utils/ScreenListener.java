/*
 * Registers one BroadcastReceiver for the screen-on, screen-off and user-present broadcasts and
 * forwards each one to the listener passed to begin. The receiver and the context are fixed at
 * construction, and the listener is swapped on each begin.
 */
package com.velnora.teacher.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕亮、灭和解锁。begin 注册，unregisterListener 注销，两者成对调用。
 */
public class ScreenListener {

	private Context mContext;
	private ScreenStateListener mListener;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// mListener is set in begin before the receiver is registered, so it is present
				// whenever a broadcast arrives.
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onUserPresent();
			}
		}
	};

	public ScreenListener(Context context) {
		mContext = context;
	}

	public void begin(ScreenStateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void unregisterListener() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this must follow begin.
		mContext.unregisterReceiver(mReceiver);
	}

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
