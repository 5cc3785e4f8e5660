/*
 * Gives static access to the default shared preferences kept by init. Any getter or commit before
 * init throws a NullPointerException.
 */
package com.wj.beauty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences; MyApplication calls init first.
 */
public class MyPreferenceManager {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void commitBoolean(String key, boolean value) {
		// commit writes synchronously on the calling thread, and its success result is not
		// returned.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
