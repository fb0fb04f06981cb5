package com.torvifen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches (login state, user info, search history) in one preferences
 * file. A missing String reads as "" and a missing boolean as false.
 */
public class MyShared {
	private static final String NAME = "torvifen";

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String GetString(Context context, String key) {
		return GetString(context, key, "");
	}

	public static String GetString(Context context, String key, String defValue) {
		return getShared(context).getString(key, defValue);
	}

	public static void SetString(Context context, String key, String value) {
		getShared(context).edit().putString(key, value).commit();
	}

	public static boolean GetBoolean(Context context, String key) {
		return GetBoolean(context, key, false);
	}

	public static boolean GetBoolean(Context context, String key, boolean defValue) {
		return getShared(context).getBoolean(key, defValue);
	}

	public static void SetBoolean(Context context, String key, boolean value) {
		getShared(context).edit().putBoolean(key, value).commit();
	}
}
