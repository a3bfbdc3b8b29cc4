/*
 * Format checks that return false for null.
 */
package com.wbteam.mayi.utils;

/**
 * 正则校验
 */
public class RegexValidateUtil {

	/**
	 * 11位手机号
	 */
	public static boolean checkCellphone(String str) {
		return str != null && str.matches("^1\\d{10}$");
	}

	public static boolean checkEmail(String str) {
		return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * QQ号，5到11位数字，不以0开头
	 */
	public static boolean checkQQ(String str) {
		return str != null && str.matches("^[1-9]\\d{4,10}$");
	}
}
