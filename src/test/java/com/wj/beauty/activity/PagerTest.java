/*
 * Tests the picture pager against the stub server: paging an album, keeping a favourite, failing
 * without a server, closing, sharing, downloading and setting a wallpaper. Each open builds the
 * activity from an intent with one int extra and returns once the page label has text. Saved
 * files, toasts, dialogs and the wallpaper are checked through Robolectric's shadows and external
 * storage.
 */
package com.wj.beauty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.beauty.AppTestBase;
import com.wj.beauty.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.senab.photoview.PhotoView;

public class PagerTest extends AppTestBase {

	private static Intent intent(String extra, int value) {
		return new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class).putExtra(extra, value);
	}

	private ImagePagerActivity open(String extra, int value) throws Exception {
		return open(intent(extra, value));
	}

	private ImagePagerActivity open(Intent intent) throws Exception {
		ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		waitFor(() -> label(activity).length() > 0);
		return activity;
	}

	private static String label(ImagePagerActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvPage)).getText().toString();
	}

	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void albumShowsFirstPictureAndSwipingMovesTheLabel() throws Exception {
		ImagePagerActivity activity = open("album_id", 3);
		// two pictures and the placeholder page
		assertEquals("1/3", label(activity));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Waits for the first page's PhotoView to hold a decoded bitmap, which means the picture
		// download went through the proxy to the stub server.
		waitFor(() -> pager.getChildCount() > 0
				&& ((PhotoView) pager.getChildAt(0).findViewById(R.id.zoom_image_view)).getDrawable() instanceof BitmapDrawable);
		// The label is checked straight after this call, so it must change during setCurrentItem
		// itself.
		pager.setCurrentItem(1);
		assertEquals("2/3", label(activity));
	}

	@Test
	public void favouriteIsKeptAndListedInMyFavourites() throws Exception {
		// opened at the last picture
		ImagePagerActivity album = open(intent("album_id", 3).putExtra("image_position", 2));
		// image_position counts from zero, so 2 shows the third of three.
		assertEquals("3/3", label(album));
		album.findViewById(R.id.ivFavorite).performClick();
		waitForToast("收藏成功");
		ImagePagerActivity mine = open("type", 1000);
		// The stub server's favourites now hold two entries, and the second has item 302 and the
		// kept picture's url.
		assertEquals(2, mine.mList.size());
		assertEquals(302, mine.mList.get(1).getItem_id());
		assertEquals("/images/1.jpg", mine.mList.get(1).getImg_url());
	}

	@Test
	public void withoutServerListAndFavouriteAskToCheckTheNetwork() throws Exception {
		ImagePagerActivity activity = open("album_id", 3);
		// Port 1 refuses connections, so every API call after this fails, while the pager already
		// open keeps its loaded list.
		System.setProperty("beauty.api", "http://127.0.0.1:1/");
		activity.findViewById(R.id.ivFavorite).performClick();
		waitForToast("请检查网络");
		// Built without waiting for the label, since its list cannot load; that failure produces
		// the second toast.
		ImagePagerActivity empty = Robolectric.buildActivity(ImagePagerActivity.class, intent("album_id", 3)).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// with no pictures these do nothing
		empty.findViewById(R.id.ivFavorite).performClick();
		empty.findViewById(R.id.ivShare).performClick();
		empty.findViewById(R.id.ivDownlaod).performClick();
		// The count is still two, so the three buttons did nothing with an empty list.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void backClosesThePager() throws Exception {
		ImagePagerActivity activity = open("album_id", 3);
		activity.findViewById(R.id.ivBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareShowsConfiguredPlatformsAndReportsTheResult() throws Exception {
		ImagePagerActivity activity = open("album_id", 3);
		activity.findViewById(R.id.ivShare).performClick();
		// The panel lists the platforms from the app's order, less the removed ones, in that
		// order.
		AlertDialog panel = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView platforms = panel.getListView();
		assertEquals(4, platforms.getCount());
		assertEquals("微信", platforms.getItemAtPosition(0));
		assertEquals("朋友圈", platforms.getItemAtPosition(1));
		assertEquals("QQ空间", platforms.getItemAtPosition(2));
		assertEquals("新浪微博", platforms.getItemAtPosition(3));
		// Picking item 2, QQ空间, reports success at once, with no looper idling.
		shadowOf(panel).clickOnItem(2);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.ivShare).performClick();
		// Cancelling the panel reports 分享取消 instead, so the test waits for that toast.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		waitForToast("分享取消");
	}

	@Test
	public void downloadSavesThePictureAsJpeg() throws Exception {
		open("album_id", 3).findViewById(R.id.ivDownlaod).performClick();
		waitForToast("成功下载到/beauty/images/");
		File[] files = new File(Environment.getExternalStorageDirectory(), "beauty/images").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		// Decoding the bytes shows that a readable JPEG was written, not just a named file.
		assertEquals(240, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
	}

	@Test
	public void wallpaperIsSavedAndSet() throws Exception {
		ImagePagerActivity activity = open("album_id", 3);
		activity.findViewById(R.id.ivWallpaper).performClick();
		waitForToast("设置成功");
		// Setting a wallpaper also saves the picture to the same folder, and the wallpaper shadow
		// then holds a system bitmap.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "beauty/images").listFiles().length);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}
}
