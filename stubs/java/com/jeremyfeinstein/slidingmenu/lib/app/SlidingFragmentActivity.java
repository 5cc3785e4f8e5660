// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by a registry): only
// the members the app calls. The menu is a view over the left of the content, shown or hidden.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingFragmentActivity extends FragmentActivity {

	private FrameLayout mRoot;
	private View mBehind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoot = new FrameLayout(this);
		super.setContentView(mRoot);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The content stays below the menu.
		mRoot.addView(getLayoutInflater().inflate(layoutResID, mRoot, false), 0);
	}

	public void setBehindContentView(int layoutResID) {
		mBehind = getLayoutInflater().inflate(layoutResID, mRoot, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels * 3 / 4, FrameLayout.LayoutParams.MATCH_PARENT);
		mBehind.setVisibility(View.GONE);
		mRoot.addView(mBehind, params);
	}

	public void toggle() {
		if (mBehind.getVisibility() == View.VISIBLE) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		mBehind.setVisibility(View.GONE);
	}

	/**
	 * The flag is ignored here; in SlidingMenu it decides whether the action bar slides along with
	 * the content.
	 */
	public void setSlidingActionBarEnabled(boolean enabled) {
		// No action bar here: the content carries its own bar.
	}
}
