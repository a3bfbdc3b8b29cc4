package com.wbteam.mayi.http;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the response body into T, the type argument given by the subclass. The body is null
 * when it cannot be parsed.
 */
public abstract class JsonResponseCallback<T> extends TextHttpResponseHandler {

	public abstract void onSuccess(int statusCode, T body);

	public abstract void onFailure(String errorMsg);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T body = null;
		try {
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			body = JSON.parseObject(responseString, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onSuccess(statusCode, body);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(throwable != null ? throwable.getMessage() : responseString);
	}
}
