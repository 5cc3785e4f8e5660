// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	/**
	 * The context and url are ignored here, unlike Umeng's UMImage, which keeps the picture to
	 * share.
	 */
	public UMImage(Context context, String url) {
	}
}
