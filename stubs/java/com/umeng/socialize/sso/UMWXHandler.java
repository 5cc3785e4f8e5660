// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {

	/**
	 * Both setters drop their argument here, unlike Umeng, where they set the WeChat Moments title
	 * and link.
	 */
	public void setCircleTitle(String title) {
	}

	public void setContentURL(String url) {
	}
}
