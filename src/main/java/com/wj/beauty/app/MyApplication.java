/*
 * Prepares process-wide state before any screen runs: the instance returned by getInstance, the
 * shared preferences behind MyPreferenceManager, and the image loader with the thumbnail options.
 * Until onCreate has run, getInstance gives null and MyPreferenceManager has no preferences to
 * read.
 */
package com.wj.beauty.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wj.beauty.R;
import com.wj.beauty.utils.MyPreferenceManager;

public class MyApplication extends Application {

	private static MyApplication instance;
	private DisplayImageOptions imageOption;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MyPreferenceManager.init(this);
		// Universal Image Loader refuses to display images before init, and Application.onCreate
		// runs before any activity.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// The grid sets the placeholder itself before each load.
		imageOption = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.beijing80).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Options of the album thumbnails in the grid.
	 */
	public DisplayImageOptions getImageOption() {
		return imageOption;
	}
}
