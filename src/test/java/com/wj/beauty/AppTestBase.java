/*
 * Common setup for the Robolectric tests: one stub API server per test class, pointed at before
 * each test through system properties, plus helpers that drive the main looper. The base url and
 * the HTTP proxy both name the server's port, so both API calls and picture downloads from any
 * host land on it. The image loader is destroyed after each test so that the next test's
 * application can initialise it again.
 */
package com.wj.beauty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wj.beauty.fragments.SlidingMain;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Runs against the stub API server; the image hosts reach it through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ApiServer();
	}

	@Before
	public void pointAtServer() {
		String port = String.valueOf(server.getPort());
		System.setProperty("beauty.api", "http://127.0.0.1:" + port + "/");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void destroyImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/** Runs the main looper until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after ten seconds. Each round idles the main looper, which runs posted
		// callbacks such as the asynchronous HTTP replies, then sleeps 10 ms so background threads
		// can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Launches the home screen and waits for its first page of albums. */
	protected static SlidingMain startHome() throws InterruptedException {
		SlidingMain activity = Robolectric.buildActivity(SlidingMain.class).setup().get();
		// Done once the grid has an adapter with at least one cell, so the checks that follow see
		// a loaded first page.
		waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getCount() > 0);
		return activity;
	}

	protected static GridView grid(SlidingMain activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}
}
