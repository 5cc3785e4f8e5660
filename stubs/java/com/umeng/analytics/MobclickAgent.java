// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.analytics;

import android.content.Context;

/** There is no online config here: every parameter is empty, so the bundled strings are used. */
public class MobclickAgent {

	/**
	 * Does nothing here, where the Umeng SDK fetches the online parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
