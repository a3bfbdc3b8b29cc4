package com.wbteam.mayi.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app. Relative paths are appended to HOST. When the JVM property
 * http.proxyHost is set, every request (relative or full URL) goes through that proxy.
 */
public class ApiHttpClient {

	public static final String HOST = "http://www.lessons.example";

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient() {
				@Override
				protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request, String contentType,
						ResponseHandlerInterface handler, Context context) {
					// One context per request: in the shared one, a request running alongside puts its own
					// connection, and once that is released this one fails with "Connection has been shut down".
					return super.sendRequest(c, new BasicHttpContext(shared), request, contentType, handler, context);
				}
			};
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
