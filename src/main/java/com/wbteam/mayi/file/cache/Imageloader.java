/*
 * Lazy singleton whose methods each forward to the global ImageLoader instance, so display and
 * cache calls share one loader and its caches.
 */
package com.wbteam.mayi.file.cache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 图片加载器，交给 Universal-Image-Loader（由 BaseApplication 初始化）完成加载和缓存
 */
public class Imageloader {

	private static Imageloader instance;

	private Imageloader() {
	}

	/**
	 * synchronized so that concurrent first calls create just one instance.
	 */
	public static synchronized Imageloader getInstance(Context context) {
		if (instance == null) {
			instance = new Imageloader();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/**
	 * 清除内存和文件缓存
	 */
	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 清除某个地址的缓存
	 */
	public void clearImage(String url) {
		// Removes only this URL's entries, from the memory cache then the disk cache.
		MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
	}
}
