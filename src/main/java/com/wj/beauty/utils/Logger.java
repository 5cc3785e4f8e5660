/*
 * Writes info logs only in debug builds; release builds drop them.
 */
package com.wj.beauty.utils;

import android.util.Log;

import com.wj.beauty.BuildConfig;

public class Logger {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
