/*
 * Reports Wi-Fi only when the active network is connected and of type Wi-Fi; it returns false when
 * there is no active network.
 */
package com.wbteam.mayi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用相关工具类
 */
public class AppUtils {

	/**
	 * 当前是否连接的wifi
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
