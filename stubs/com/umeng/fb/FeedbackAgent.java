package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's feedback agent: the feedback service can't be had here, so the request is
 * logged.
 */
public class FeedbackAgent {
	private final Context m_context;

	public FeedbackAgent(Context context) {
		m_context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity from " + m_context.getClass().getSimpleName());
	}
}
