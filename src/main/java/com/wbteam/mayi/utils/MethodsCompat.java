/*
 * Returns the app's external cache directory directly from the Context.
 */
package com.wbteam.mayi.utils;

import java.io.File;

import android.content.Context;

/**
 * 版本兼容方法
 */
public class MethodsCompat {

	/**
	 * 外部缓存目录，不可用时为null
	 */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
