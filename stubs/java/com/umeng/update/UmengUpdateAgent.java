// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.update;

import android.content.Context;

/** There is no update server here, so no update is ever found. */
public class UmengUpdateAgent {

	/**
	 * The flag is ignored here; in Umeng it limits update checks to Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
