/*
 * A ViewPager for zoomable pictures that changes only its touch interception.
 */
package com.wj.beauty.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * PhotoView can make ViewPager throw while it intercepts a touch; such a touch is ignored.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the touch to the child view instead of letting the pager
			// start a swipe with it.
			return false;
		}
	}
}
