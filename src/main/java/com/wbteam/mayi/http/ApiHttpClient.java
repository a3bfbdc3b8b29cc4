package com.wbteam.mayi.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one HTTP client of the app. Relative paths are appended to HOST. When the JVM property
 * http.proxyHost is set, every request (relative or full URL) goes through that proxy.
 */
public class ApiHttpClient {

	public static final String HOST = "http://www.lessons.example";

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null) {
				client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
			}
		}
		return client;
	}

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		getClient().get(HOST + path, params, handler);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		getClient().post(HOST + path, params, handler);
	}
}
