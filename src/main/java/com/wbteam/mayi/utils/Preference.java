/*
 * Reads and writes the app's default SharedPreferences. apply updates memory at once and writes to
 * disk in the background, so a read right after a save sees the new value.
 */
package com.wbteam.mayi.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写
 */
public class Preference {

	public static boolean getBoolPreferences(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBoolPreferences(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static void saveStringPreferences(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}
}
