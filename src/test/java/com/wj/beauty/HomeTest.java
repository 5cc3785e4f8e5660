package com.wj.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wj.beauty.fragments.SlidingMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	private SlidingMain start() throws InterruptedException {
		ActivityController<SlidingMain> controller = Robolectric.buildActivity(SlidingMain.class).setup();
		GridView grid = grid(controller.get());
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		return controller.get();
	}

	static GridView grid(SlidingMain activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	@Test
	public void startShowsFirstPageOfAllChannels() throws Exception {
		GridView grid = grid(start());
		// 15 albums of five days, each day led by its date header
		assertEquals(20, grid.getAdapter().getCount());
		View header = grid.getChildAt(0);
		assertEquals("05", ((TextView) header.findViewById(R.id.calendar_day)).getText());
		assertEquals("12", ((TextView) header.findViewById(R.id.calendar_month)).getText());
		assertEquals(View.GONE, header.findViewById(R.id.frameImg).getVisibility());
		View album = grid.getChildAt(1);
		assertEquals(View.VISIBLE, album.findViewById(R.id.frameImg).getVisibility());
		assertEquals("2", ((TextView) album.findViewById(R.id.tvCount)).getText());
	}

	@Test
	public void backKeyFirstPressToastsQuit() throws Exception {
		SlidingMain activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}
}
