package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for Google Analytics v2's GoogleAnalytics: hands out the default Tracker.
 */
public class GoogleAnalytics {
	private static final GoogleAnalytics s_instance = new GoogleAnalytics();
	private final Tracker m_defaultTracker = new Tracker();

	public static GoogleAnalytics getInstance(Context context) {
		return s_instance;
	}

	public Tracker getDefaultTracker() {
		return m_defaultTracker;
	}
}
