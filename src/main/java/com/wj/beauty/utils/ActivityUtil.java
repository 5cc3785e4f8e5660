/*
 * Switches a screen's loading and empty notices, looked up once in the given view; that view must
 * contain both ids.
 */
package com.wj.beauty.utils;

import android.view.View;

import com.wj.beauty.R;

/**
 * The loading and empty notices of a screen.
 */
public class ActivityUtil {

	private View loading;
	private View empty;

	public ActivityUtil(View view) {
		loading = view.findViewById(R.id.layoutLoading);
		empty = view.findViewById(R.id.tvEmpty);
	}

	/**
	 * 0 shows the loading notice, 1 hides both, 2 shows the empty notice.
	 */
	public void setEmptyBackground(int state) {
		// Any state other than 0 and 2, such as 1, hides both notices.
		loading.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		empty.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
	}
}
