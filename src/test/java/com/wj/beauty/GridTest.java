/*
 * Tests the home screen's album grid. Pulling down reloads page 1, pulling up appends pages until
 * an empty page toasts, a channel with no albums shows the empty notice, and a tap on a header or
 * an album is checked. Each test starts the home screen fresh with its first page loaded, and drag
 * sends a synthetic finger gesture to the pull-to-refresh view.
 */
package com.wj.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wj.beauty.activity.ImagePagerActivity;
import com.wj.beauty.fragments.SlidingMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GridTest extends AppTestBase {

	private SlidingMain activity;
	private GridView grid;

	@Before
	public void openHome() throws Exception {
		activity = startHome();
		grid = grid(activity);
	}

	/** A finger drag over the pull-to-refresh view, from one height to another. */
	private void drag(float fromY, float toY) {
		View view = activity.findViewById(R.id.pull_refresh_grid);
		long time = SystemClock.uptimeMillis();
		// All events share one timestamp and x, and ten moves split the span evenly, so dragging
		// from 20 to 400 steps by 38 pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullDownReloadsFirstPage() throws Exception {
		ListAdapter before = grid.getAdapter();
		drag(20, 400);
		// Requires an adapter other than the one before, so the old first page still showing
		// cannot pass.
		waitFor(() -> grid.getAdapter() != before && grid.getAdapter().getCount() > 0);
		assertEquals(20, grid.getAdapter().getCount());
	}

	@Test
	public void pullUpAppendsNextPageThenToastsAtTheEnd() throws Exception {
		// Scrolls to the last of the 20 cells so that an upward drag reaches the pull-up edge.
		grid.setSelection(19);
		waitFor(() -> grid.getLastVisiblePosition() == 19);
		drag(400, 20);
		// page 2: three albums of two more days
		waitFor(() -> grid.getAdapter().getCount() == 25);
		grid.setSelection(24);
		waitFor(() -> grid.getLastVisiblePosition() == 24);
		drag(400, 20);
		// Page 3 is empty, so the count stays at 25 and the not_data toast appears.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.not_data), ShadowToast.getTextOfLatestToast());
		assertEquals(25, grid.getAdapter().getCount());
		// leaving for a channel while the next empty page loads
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		waitFor(() -> menu.getCount() == 4);
		// Starts a third pull-up whose empty reply arrives after the channel grid has replaced
		// this one.
		drag(400, 20);
		menu.performItemClick(null, 1, 1);
		activity.getSupportFragmentManager().executePendingTransactions();
		// Two toasts means the end-of-data one plus the one from the page that finished after the
		// switch; the new channel grid must also fill.
		waitFor(() -> ShadowToast.shownToastCount() == 2 && grid(activity).getCount() > 0);
	}

	@Test
	public void emptyChannelShowsTheEmptyNotice() throws Exception {
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		waitFor(() -> menu.getCount() == 4);
		// Row 2 is the third channel, which has no albums on the stub server.
		menu.performItemClick(null, 2, 2);
		waitFor(() -> activity.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
		assertEquals(0, grid(activity).getCount());
	}

	@Test
	public void tappingAlbumOpensItsPicturesAndHeaderNothing() throws Exception {
		// Cell 0 is a date header and opens nothing; cell 1 is the first album, with id 3.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("album_id", 0));
	}
}
