/*
 * Decides whether video viewing or uploading may go ahead on the current connection. Each method
 * returns true at once on Wi-Fi, or when its preference ("setting_look" or "setting_upload")
 * allows mobile data; an unset preference counts as allowed. Otherwise it shows a non-cancelable
 * alert whose positive button opens SettingActivity, and returns false. The return value does not
 * wait for the user's choice, so a caller that gets false should not start and should leave any
 * retry to the user.
 */
package com.velnora.teacher.app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.velnora.teacher.app.ui.setting.SettingActivity;
import com.wbteam.mayi.utils.AppUtils;
import com.wbteam.mayi.utils.Preference;

public class NetDailogUtil {

	/**
	 * 查看网络视频
	 */
	public static boolean showLookNetDialog(final Context context) {
		boolean isGo = false;
		Log.e("TAG", "setting_look" + Preference.getBoolPreferences(context, "setting_look",true));
		// 1.先判断是否连接的wifi 2.如果不是 则查看是否给过权限
		if (AppUtils.isWifiConnected(context)) {
			isGo = true;
			Log.e("TAG", "return true;");
		} else {
			// The default of true means users who never changed the setting can watch over mobile
			// data.
			if (Preference.getBoolPreferences(context, "setting_look",true)) {
				isGo = true;
				Log.e("TAG", "return true;");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Intent intent = new Intent(context,SettingActivity.class);
						context.startActivity(intent);
					}
				});
				// The empty handler only lets the button close the alert, which AlertDialog does
				// by itself.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				builder.setInverseBackgroundForced(true);
				builder.setMessage("请允许使用手机流量观看视频");
				builder.show();
				Log.e("TAG", "return false;");
			}
		}
		// Is still false after builder.show(), because the alert is shown without blocking.
		return isGo;
	}

	/**
	 * 上传视频
	 */
	public static boolean showUploadNetDialog(final Context context) {
		boolean isGo = false;
		// 1.先判断是否连接的wifi 2.如果不是 则查看是否给过权限
		if (AppUtils.isWifiConnected(context)) {
			isGo = true;
		} else {
			if (Preference.getBoolPreferences(context, "setting_upload",true)) {
				isGo = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				builder.setTitle("提示");
				builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						Intent intent = new Intent(context,SettingActivity.class);
						context.startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				builder.setMessage("请允许使用手机流量上传视频");
				builder.show();
			}
		}
		return isGo;
	}
}
