/*
 * Converts between server timestamps in the FULL pattern, Date objects and display strings. Each
 * call builds its own SimpleDateFormat.
 */
package com.wbteam.mayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 服务器时间字符串转Date，无法解析时返回null
	 */
	public static Date String3Date(String str) {
		try {
			return new SimpleDateFormat(FULL, Locale.CHINA).parse(str);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * Date转显示用的字符串
	 */
	public static String date3String(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 秒数转 mm:ss
	 */
	public static String change(int second) {
		// Minutes do not wrap into hours: 125 gives 02:05, and 6000 gives 100:00.
		return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurTimeStr() {
		return getDateString(new Date());
	}

	public static String getDateString(Date date) {
		return new SimpleDateFormat(FULL, Locale.CHINA).format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转 MM-dd HH:mm，无法解析时原样返回
	 */
	public static String parseMMddHHmm(String str) {
		Date date = String3Date(str);
		// Relies on String3Date, so null and unparseable input fall through to the original
		// string.
		return date == null ? str : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
