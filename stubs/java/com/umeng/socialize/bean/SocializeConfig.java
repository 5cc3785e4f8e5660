// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which platforms the share panel shows, and in what order. */
public class SocializeConfig {

	private List<SHARE_MEDIA> mOrder = new ArrayList<SHARE_MEDIA>();
	private List<SHARE_MEDIA> mRemoved = new ArrayList<SHARE_MEDIA>();

	/**
	 * Ignores its arguments and registers nothing, whereas the Umeng SDK adds WeChat with this app
	 * id.
	 */
	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void setDefaultShareLocation(boolean shareLocation) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
		mOrder = Arrays.asList(platforms);
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		mRemoved.addAll(Arrays.asList(platforms));
	}

	/** The panel's platforms: the last order set, less the removed ones. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(mOrder);
		platforms.removeAll(mRemoved);
		return platforms;
	}

	/** No sign-in is done here. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** No sign-in activity is started here, so no result belongs to a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
