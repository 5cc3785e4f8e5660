/*
 * Base for sliding-menu screens: a subclass passes its title resource to the constructor. onCreate
 * sets that title and puts a MenuFragment in the menu frame, and MenuFragment casts its activity
 * back to this type.
 */
package com.wj.beauty.fragments;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.wj.beauty.R;

public class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		// The sliding menu behind the content lists the channels.
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
	}
}
