// Small replacement, written for this project, of KJFrame's KJBitmap: hands the load on to
// Universal-Image-Loader (initialised by the app's application class).
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

public class KJBitmap {

	/** onPreLoad, then onFailure on error, then onFinish; the image is decoded at the view's size. */
	public void displayWithDefWH(View view, String url, Drawable loading, Drawable error, final BitmapCallBack callBack) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loading)
				.showImageForEmptyUri(error).showImageOnFail(error).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, (ImageView) view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View v) {
				callBack.onPreLoad();
			}

			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				callBack.onFailure(new Exception(failReason.getType().name(), failReason.getCause()));
				callBack.onFinish();
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				callBack.onFinish();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View v) {
				callBack.onFinish();
			}
		});
	}
}
