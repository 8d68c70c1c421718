package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Google Analytics v2's EasyTracker: the analytics service can't be had here, so
 * each activity start and stop is logged.
 */
public class EasyTracker {
	private static final EasyTracker s_instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return s_instance;
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "activityStart: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "activityStop: " + activity.getClass().getSimpleName());
	}
}
