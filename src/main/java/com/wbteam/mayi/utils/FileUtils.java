/*
 * Recursive helpers for deleting and measuring file trees, plus size formatting and suffix
 * extraction from addresses.
 */
package com.wbteam.mayi.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 删除目录及其中所有文件
	 */
	public static boolean deleteDir(File dir) {
		// listFiles gives null for a plain file, so a file is deleted directly. The result
		// reflects only this entry, and a directory whose children failed to delete stays in
		// place.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		return dir.delete();
	}

	/**
	 * 目录大小（字节），null或不存在时为0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/**
	 * 文件大小格式化，如 1.2MB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		// Binary units with at most two decimals: 1023 gives 1023B, 1536 gives 1.5KB, and 2097152
		// gives 2MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 取地址中文件的后缀名（不含点）；查询串里给出的文件（viewer.html?file=/a/b.pdf）优先
	 */
	public static String parseSuffix(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// Takes the text after the last slash, then the part after its last dot, then cuts from
		// the first ?, # or &. For example, report.pdf?v=2 gives pdf. A name with no dot yields no
		// suffix.
		return dot < 0 ? "" : name.substring(dot + 1).replaceAll("[?#&].*$", "");
	}
}
