// Small replacement, written for this project, of KJFrame's BitmapCallBack; KJBitmap calls it on the main thread.
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {

	public void onPreLoad() {
	}

	public void onFailure(Exception e) {
	}

	public void onFinish() {
	}
}
