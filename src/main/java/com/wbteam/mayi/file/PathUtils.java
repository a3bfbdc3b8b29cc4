/*
 * Each getter returns a folder under BASE in external storage, calling mkdirs every time so it
 * exists.
 */
package com.wbteam.mayi.file;

import java.io.File;

import android.os.Environment;

/**
 * 应用在SD卡上的目录，返回的路径都以"/"结尾且目录已创建
 */
public class PathUtils {

	private static final String BASE = "VelnoraTeacher";

	private static String dir(String name) {
		// name is a path below BASE, so "cache" gives BASE/cache under the storage root.
		File dir = new File(Environment.getExternalStorageDirectory(), BASE + "/" + name);
		dir.mkdirs();
		// The trailing slash lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 缓存目录（清除缓存时整个删除）
	 */
	public static String getRootPath() {
		return dir("cache");
	}

	/**
	 * 录制视频目录
	 */
	public static String getRecordPath() {
		return dir("record");
	}

	/**
	 * 课件下载目录
	 */
	public static String getDownloadPath() {
		return dir("download");
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
