/*
 * Builds file Uris under PathUtils' root, rotates bitmaps, and launches the system crop screen for
 * a square avatar.
 */
package com.wbteam.mayi.utils;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.wbteam.mayi.file.PathUtils;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * 缓存目录下指定文件名的图片Uri
	 */
	public static Uri getPicUri(String name) {
		return Uri.fromFile(new File(PathUtils.getRootPath(), name));
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Returns a new, filtered bitmap rotated as a whole frame, so a 90 degree turn of 100×50
		// gives 50×100.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 裁剪图片，结果写入 avatar.png，requestCode 为 3
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data off, the crop screen delivers its image only through the EXTRA_OUTPUT
		// file, not in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicUri("avatar.png"));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, 3);
	}
}
