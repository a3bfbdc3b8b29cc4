// Stand-in for the PrimeCloud PaaS SDK's upload handle, written for this project: copies the file into
// the store in 64 KiB steps, reporting each step to the listener; stop() pauses and run() resumes. The
// pace per step is System property "paas.upload.step.ms" (read at each step), by default 50.
package cn.primecloud.paas.resource;

import cn.primecloud.paas.JsonDataListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class UpView {

	private static final int CHUNK = 64 * 1024;

	private final File src;
	private final File dest;
	private final JsonDataListener listener;
	private boolean paused;

	UpView(File src, File dest, JsonDataListener listener) {
		this.src = src;
		this.dest = dest;
		this.listener = listener;
	}

	public synchronized void stop() {
		paused = true;
	}

	public synchronized void run() {
		paused = false;
		notifyAll();
	}

	/**
	 * Reports {"code":200,"data":"{\"UploadLength\":n,\"FileLenth\":total,\"FileID\":id}"} after
	 * each step; the last has UploadLength == FileLenth and comes once the file is in the store. An
	 * error gives {"code":500,"message":...}.
	 */
	void copy() {
		File part = new File(dest.getPath() + ".part");
		long length = src.length();
		long done = 0;
		try {
			try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[CHUNK];
				int n;
				while (done < length && (n = in.read(buf)) > 0) {
					Thread.sleep(Long.getLong("paas.upload.step.ms", 50));
					synchronized (this) {
						while (paused) {
							wait();
						}
					}
					out.write(buf, 0, n);
					done += n;
					if (done < length) {
						report(done, length);
					}
				}
			}
			if (done != length || !part.renameTo(dest)) {
				throw new IOException("upload of " + src + " failed");
			}
			report(length, length);
		} catch (IOException | InterruptedException e) {
			part.delete();
			listener.onReceiveData(new JSONObject(Map.of("code", 500, "message", String.valueOf(e.getMessage()))));
		}
	}

	private void report(long done, long length) {
		String data = new JSONObject(Map.of("UploadLength", done, "FileLenth", length, "FileID", dest.getName())).toString();
		listener.onReceiveData(new JSONObject(Map.of("code", 200, "data", data)));
	}
}
