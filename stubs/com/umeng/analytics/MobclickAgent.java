package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent: the analytics service can't be had here, so each call is
 * logged.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/**
	 * Only logs here; in Umeng's agent this call sets up crash reporting.
	 */
	public static void onError(Context context) {
		Log.d(TAG, "onError: " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause: " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent: " + eventId);
	}

	public static void onEventDuration(Context context, String eventId, String label, long duration) {
		Log.d(TAG, "onEventDuration: " + eventId + " " + label + " " + duration + " ms");
	}

	public static void reportError(Context context, String error) {
		Log.d(TAG, "reportError: " + error);
	}
}
