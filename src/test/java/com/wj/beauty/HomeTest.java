/*
 * Tests the home screen against the stub server. It covers the first page of all channels with its
 * date headers, a rebuilt grid, the menu button, the menu opening on the first start, the channel
 * list with favourites, recreation and the back key. Most tests launch through startHome, which
 * returns once the grid has cells.
 */
package com.wj.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wj.beauty.activity.ImagePagerActivity;
import com.wj.beauty.fragments.SlidingMain;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	@Test
	public void startShowsFirstPageOfAllChannels() throws Exception {
		SlidingMain activity = startHome();
		GridView grid = grid(activity);
		// 15 albums of five days, each day led by its date header
		assertEquals(20, grid.getAdapter().getCount());
		// Cell 0 is the first day's header: it shows the day and month and hides the cover frame.
		View header = grid.getChildAt(0);
		assertEquals("05", ((TextView) header.findViewById(R.id.calendar_day)).getText());
		assertEquals("12", ((TextView) header.findViewById(R.id.calendar_month)).getText());
		assertEquals(View.GONE, header.findViewById(R.id.frameImg).getVisibility());
		View album = grid.getChildAt(1);
		assertEquals(View.VISIBLE, album.findViewById(R.id.frameImg).getVisibility());
		assertEquals("2", ((TextView) album.findViewById(R.id.tvCount)).getText());
		// a rebuilt view loads page 1 again
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment fragment = fragments.findFragmentById(R.id.content_frame);
		// Detaching and attaching destroys and recreates the fragment's view, so the new grid must
		// fetch page 1 again.
		fragments.beginTransaction().detach(fragment).attach(fragment).commit();
		fragments.executePendingTransactions();
		GridView rebuilt = grid(activity);
		// The comparison with the old grid makes sure the view really was rebuilt before its cells
		// are counted.
		waitFor(() -> rebuilt != grid && rebuilt.getAdapter() != null && rebuilt.getCount() > 0);
		assertEquals(20, rebuilt.getCount());
	}

	@Test
	public void menuButtonTogglesTheMenu() throws Exception {
		SlidingMain activity = startHome();
		View menu = activity.findViewById(R.id.menu_frame);
		assertEquals(View.GONE, menu.getVisibility());
		// The menu starts hidden, and each click on ivMenu flips it.
		activity.findViewById(R.id.ivMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.findViewById(R.id.ivMenu).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void menuOpensByItselfOnTheFirstStartOnly() throws Exception {
		SlidingMain first = startHome();
		// Runs the main looper 200 ms ahead so that delayed work can open the menu. On the second
		// launch in the same test, the menu stays shut.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, first.findViewById(R.id.menu_frame).getVisibility());
		SlidingMain second = startHome();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, second.findViewById(R.id.menu_frame).getVisibility());
	}

	@Test
	public void menuListsChannelsOpensOneAndTheFavourites() throws Exception {
		ActivityController<SlidingMain> home = Robolectric.buildActivity(SlidingMain.class).setup();
		SlidingMain activity = home.get();
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		// Four rows: three channels, then the favourites.
		waitFor(() -> menu.getCount() == 4);
		assertEquals("时尚", menu.getItemAtPosition(1));
		assertEquals("我的收藏", menu.getItemAtPosition(3));
		// Opens the menu so the test can check that picking a channel closes it.
		activity.findViewById(R.id.ivMenu).performClick();
		GridView all = grid(activity);
		menu.performItemClick(null, 1, 1);
		assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());
		// channel 2: eight albums of four days
		waitFor(() -> grid(activity) != all && grid(activity).getAdapter() != null && grid(activity).getCount() > 0);
		assertEquals(12, grid(activity).getCount());
		// Row 3, the favourites, starts the pager with type 1000 instead of changing the grid.
		menu.performItemClick(null, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1000, intent.getIntExtra("type", 0));
		// turning the screen keeps the channel and the menu button
		SlidingMain turned = home.recreate().get();
		// recreate goes through save and restore, so the grid must come back with channel 2's 12
		// cells rather than the 20 of all channels.
		waitFor(() -> grid(turned).getAdapter() != null && grid(turned).getCount() > 0);
		assertEquals(12, grid(turned).getCount());
		turned.findViewById(R.id.ivMenu).performClick();
		assertEquals(View.VISIBLE, turned.findViewById(R.id.menu_frame).getVisibility());
	}

	@Test
	public void backKeyFirstPressToastsQuit() throws Exception {
		SlidingMain activity = startHome();
		// onKeyDown is called directly rather than through dispatch, so only the activity's own
		// key handling is tested.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// other keys are left to the system
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
