/*
 * Runs the app-update flow through a single shared instance. checkAppVersionInfo sends the
 * installed versionName to the server; a reply with data other than "false" is parsed as a JSON
 * release. showUpdateDialog shows that release, and the update button calls downloadApk, which
 * saves the package and then opens the system installer. mUpdateDialog is kept as a field so the
 * dialog's click listener can close the dialog it belongs to.
 */
package com.velnora.teacher.app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.ui.dialog.BaseDialog;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.ui.dialog.Downloaded;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.http.ApiHttpClient;
import com.wbteam.mayi.http.JsonResponseCallback;

import org.apache.http.Header;

import java.io.File;

/**
 * 版本更新：询问服务器有无新版本，有则提示更新，下载安装包后打开安装界面。
 */
public class UpdateManager {

	private static UpdateManager mUpdateManager;

	private BaseDialog mUpdateDialog;

	public static UpdateManager getUpdateManager() {
		// Lazily created on first use and reused afterwards.
		if (mUpdateManager == null) {
			mUpdateManager = new UpdateManager();
		}
		return mUpdateManager;
	}

	/**
	 * showResult is true only for the manual check on the about screen, which opened a progress
	 * dialog first: it is closed here and "latest" or an error is shown. The automatic checks stay
	 * silent unless a newer release exists.
	 */
	public void checkAppVersionInfo(final Context context, final boolean showResult) {
		String currentRelease = "";
		try {
			// If the lookup fails, the check is still sent, with the empty string as the installed
			// release.
			currentRelease = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		QinshengApi.checkAppVersion(currentRelease, new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				if (showResult) {
					// Closes the progress dialog that a manual check opened before the request.
					DialogUtil.dismiss();
				}
				// The server answers data "false" when the installed release is the latest.
				if (body != null && body.isState() && body.getData() != null && !body.getData().equalsIgnoreCase("false")) {
					// The data string is parsed as JSON only after state, non-null data and the
					// "false" check all pass.
					showUpdateDialog(context, JSON.parseObject(body.getData()));
				} else if (showResult) {
					ToastUtils.showToast(context, "当前已是最新版本");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				if (showResult) {
					DialogUtil.dismiss();
					ToastUtils.showToast(context, "检测版本失败");
				}
			}
		});
	}

	/**
	 * Release fields: version, title, content, is_update (1 = forced, no cancel button), url.
	 */
	private void showUpdateDialog(final Context context, JSONObject release) {
		final String url = release.getString("url");
		String title = release.getString("title");
		// Without a title from the server, one is built from the version field.
		if (title == null) {
			title = "发现新版本 " + release.getString("version");
		}
		// Each call replaces mUpdateDialog, and the listener dismisses whichever dialog is stored
		// there when it is clicked.
		mUpdateDialog = DialogUtils.showVersionUpdate(context, title, release.getString("content"),
				release.getIntValue("is_update"), "立即更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mUpdateDialog.dismiss();
						// Every button closes the dialog, but only this one starts the download.
						if (v.getId() == R.id.iknow_alert_dialog_button2) {
							downloadApk(context, url);
						}
					}
				});
		mUpdateDialog.show();
	}

	private void downloadApk(final Context context, String url) {
		final Downloaded downloaded = new Downloaded(context);
		downloaded.show();
		// The file name is fixed, so each download overwrites the previous package in the download
		// folder.
		File apk = new File(PathUtils.getDownloadPath() + "teacher.apk");
		ApiHttpClient.getClient().get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The progress dialog is closed on success and on failure alike.
				downloaded.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start even when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				downloaded.dismiss();
				ToastUtils.showToast(context, "下载失败");
			}
		});
	}
}
