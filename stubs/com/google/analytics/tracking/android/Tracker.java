package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics v2's Tracker: the analytics service can't be had here, so each
 * event and timing is logged.
 */
public class Tracker {
	public void trackEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", "trackEvent: " + category + " " + action + " " + label + " " + value);
	}

	/**
	 * The label is left out of the log, though the real Tracker sends it with the timing.
	 */
	public void trackTiming(String category, long intervalInMilliseconds, String name, String label) {
		Log.d("Tracker", "trackTiming: " + category + " " + name + " " + intervalInMilliseconds + " ms");
	}
}
