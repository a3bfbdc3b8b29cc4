/*
 * Static navigation helpers that start activities from the given context.
 */
package com.velnora.teacher.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.ui.SimpleBackActivity;
import com.velnora.teacher.app.ui.UserLoginActivity;

/**
 * 界面跳转的公共方法
 */
public class UIHelper {

	/**
	 * 打开 SimpleBack 页面，页面本身不带参数
	 */
	public static void showSimpleBack(Context context, SimpleBackPage page) {
		showSimpleBack(context, page, null);
	}

	/**
	 * 打开 SimpleBack 页面。args 原样成为页面 Fragment 的 getArguments()。
	 */
	public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		// The page travels as its getValue() result, and SimpleBackActivity is expected to read it
		// under BUNDLE_KEY_PAGE.
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
		context.startActivity(intent);
	}

	/**
	 * 登录信息缺失或失效：清除本地用户，打开登录页
	 */
	public static void userLoginError(Context context) {
		// Local user data is cleared before the login screen starts.
		AppContext.doLogout();
		context.startActivity(new Intent(context, UserLoginActivity.class));
	}

	/**
	 * 在后台线程清除缓存，完成后提示
	 */
	public static void clearAppCache(final Activity activity) {
		// The cache is cleared on a new thread so the caller does not wait; the toast is posted
		// back through the activity's UI thread.
		new Thread() {
			@Override
			public void run() {
				AppContext.getInstance().clearAppCache();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(activity, "缓存清除成功");
					}
				});
			}
		}.start();
	}
}
