/*
 * Keeps a static list that each screen adds itself to and removes itself from.
 */
package com.wj.beauty.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the open activities so the program can finish them all.
 */
public class ActivityStackControlUtil {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void finishProgram() {
		// Iterates a copy, since a finishing activity may call remove on the list while the loop
		// runs.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
