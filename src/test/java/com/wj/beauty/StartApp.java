/*
 * Waits beyond startHome until no grid cell shows its progress view. It then walks the view tree
 * depth-first for visible texts and draws the decor view into a bitmap the size of the screen. The
 * xhdpi qualifier sets the density of both the layout and the screenshot.
 */
package com.wj.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.wj.beauty.fragments.SlidingMain;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Starts the app in its host, Robolectric, against the stub server (mvn -q test -Dtest=StartApp):
 * prints the texts on screen once the first page has loaded and writes target/screenshot.png.
 */
@Config(qualifiers = "xhdpi")
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		SlidingMain activity = startHome();
		waitFor(() -> !loading(grid(activity)));
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream fails if target is
		// missing there.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	/**
	 * True while any laid-out cell still shows its progress view; cells scrolled off screen are
	 * not children, so they are not checked.
	 */
	private static boolean loading(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).findViewById(R.id.progress).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	private static void print(View view) {
		// A view with no visible part on screen is skipped together with its whole subtree.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
