// Stand-in for the Umeng SDK (not served by a registry): only what the app calls.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel is a plain dialog of the configured platforms. Nothing is posted anywhere:
 * picking a platform reports 200 to the listeners, cancelling reports 40000.
 */
public class UMSocialService {

	private SocializeConfig mConfig = new SocializeConfig();
	private List<CallbackConfig.ICallbackListener> mListeners = new ArrayList<CallbackConfig.ICallbackListener>();
	private String mShareContent;

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(CallbackConfig.ICallbackListener listener) {
		mListeners.remove(listener);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Nothing is posted, so the media is not kept. */
	public void setShareMedia(Object media) {
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		final List<SHARE_MEDIA> platforms = mConfig.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle(mShareContent)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						report(platforms.get(which), 200);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						report(null, 40000);
					}
				}).show();
	}

	private void report(SHARE_MEDIA platform, int eCode) {
		for (CallbackConfig.ICallbackListener listener : new ArrayList<CallbackConfig.ICallbackListener>(mListeners)) {
			if (listener instanceof SocializeListeners.SnsPostListener) {
				((SocializeListeners.SnsPostListener) listener).onStart();
				((SocializeListeners.SnsPostListener) listener).onComplete(platform, eCode, new SocializeEntity());
			}
		}
	}
}
