/*
 * Writes a bitmap into the app's image folder on external storage, creating the folder first.
 */
package com.wj.beauty.http;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownLoadBitmap {

	/**
	 * Saves the bitmap as a JPEG under <external storage>/beauty/images/.
	 */
	public static void saveFile(Bitmap bitmap, String name) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "beauty/images");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		// A file of the same name is overwritten. Quality 100 keeps the most detail at the largest
		// size.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}
}
