/*
 * Null-safe emptiness tests.
 */
package com.wbteam.mayi.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null或""时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 非null且不全是空白时为true
	 */
	public static boolean notBlank(String str) {
		// trim removes spaces, tabs and other control characters, so a string made only of them is
		// blank.
		return str != null && str.trim().length() > 0;
	}
}
