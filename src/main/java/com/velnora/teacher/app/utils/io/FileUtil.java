package com.velnora.teacher.app.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写的小工具
 */
public class FileUtil {

	/**
	 * Creates the parent folders and overwrites the file, in the default charset.
	 */
	public static void writeStringToFile(File file, String content) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes());
		} finally {
			out.close();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. A missing file is left alone.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
