/*
 * Base text handler: success does nothing unless overridden, and failure logs the status code and
 * throwable under the tag "http".
 */
package com.wbteam.mayi.http;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Text handler whose two callbacks subclasses override as needed.
 */
public class MyTextHttpResponseHandler extends TextHttpResponseHandler {

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Log.e("http", "request failed: " + statusCode, throwable);
	}
}
