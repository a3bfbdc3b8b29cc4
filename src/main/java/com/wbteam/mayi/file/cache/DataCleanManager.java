/*
 * Clears a folder's contents through FileUtils.deleteDir, one direct child at a time.
 */
package com.wbteam.mayi.file.cache;

import java.io.File;

import com.wbteam.mayi.utils.FileUtils;

/**
 * 缓存清理
 */
public class DataCleanManager {

	/**
	 * 删除目录下的所有文件，目录本身保留；null时不做处理
	 */
	public static void cleanCustomCache(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		// listFiles gives null on an I/O error, which is skipped.
		if (files != null) {
			for (File f : files) {
				FileUtils.deleteDir(f);
			}
		}
	}
}
