/*
 * Reads and writes strings and booleans in one private preferences file named by PREFERENCE_NAME,
 * so all keys share one namespace. The shorter getters delegate with null or false as the default.
 */
package com.hw.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项工具：全部数据保存在同一个SharedPreferences文件中
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "SOTV";

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串
	 */
	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether it succeeded, so the calling thread
		// waits for the disk write.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 读取字符串，不存在时返回null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	/**
	 * 读取字符串，不存在时返回defaultValue
	 */
	public static String getString(Context context, String key, String defaultValue) {
		// A key saved as "" returns "", not the default; only an absent key gives defaultValue.
		return getPreferences(context).getString(key, defaultValue);
	}

	/**
	 * 保存布尔值
	 */
	public static boolean putBoolean(Context context, String key, boolean value) {
		return getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取布尔值，不存在时返回false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	/**
	 * 读取布尔值，不存在时返回defaultValue
	 */
	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}
}
