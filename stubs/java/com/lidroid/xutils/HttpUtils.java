// Small replacement, written for this project, of the part of xUtils 2 that the app uses for HTTP:
// download(url, target, callBack) over HttpURLConnection (which follows the JVM proxy properties).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * GETs url into targetPath in a background thread (through a ".tmp" file, renamed on success).
	 * On the main thread: onLoading at most once a second while the length is known, a last
	 * onLoading, then onSuccess; or onFailure.
	 */
	public void download(final String url, final String targetPath, final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			File file = new File(targetPath);
			File tmp = new File(targetPath + ".tmp");
			try {
				file.getAbsoluteFile().getParentFile().mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				int code = conn.getResponseCode();
				if (code >= 300) {
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
				}
				long total = conn.getContentLengthLong();
				long current = 0;
				long last = 0;
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						current += n;
						if (total > 0 && System.currentTimeMillis() - last >= 1000) {
							last = System.currentTimeMillis();
							final long t = total, c = current;
							main.post(() -> callBack.onLoading(t, c, false));
						}
					}
				}
				if (!tmp.renameTo(file)) {
					throw new IOException("cannot write " + targetPath);
				}
				final long t = total > 0 ? total : current, c = current;
				main.post(() -> {
					callBack.onLoading(t, c, false);
					callBack.onSuccess(new ResponseInfo<File>(file));
				});
			} catch (IOException e) {
				tmp.delete();
				main.post(() -> callBack.onFailure(new HttpException(e), e.toString()));
			}
		}, "xutils-download").start();
	}
}
