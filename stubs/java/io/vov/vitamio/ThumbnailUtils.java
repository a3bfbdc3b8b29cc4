// Small replacement, written for this project, of Vitamio's ThumbnailUtils: hands on to Android's own.
package io.vov.vitamio;

import android.graphics.Bitmap;

public class ThumbnailUtils {

	/** Null for a null source. */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
	}
}
