/*
 * Density-based unit conversion and a camera feature check.
 */
package com.wbteam.mayi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备相关工具类
 */
public class DeviceUtils {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否有摄像头
	 */
	public static boolean isHasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
