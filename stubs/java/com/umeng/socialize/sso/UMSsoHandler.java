// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.sso;

import android.content.Intent;

/** No sign-in is done here. */
public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
