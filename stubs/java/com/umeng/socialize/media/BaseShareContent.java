// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.media;

/** Nothing is posted, so the content is not kept. */
public class BaseShareContent {

	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
