/*
 * Replaces only the way the one update is requested; choosing the best cached fix and forwarding
 * the fresh one stay in the superclass.
 */
package com.dorteza.android.util;

import android.content.Context;
import android.os.Looper;

/**
 * Like LegacyLastLocationFinder, but the one location update comes from the platform's
 * single-update request, from Gingerbread on.
 */
public class GingerbreadLastLocationFinder extends LegacyLastLocationFinder {
	
	public GingerbreadLastLocationFinder(Context context) {
		super(context);
	}
	
	@Override
	protected void requestSingleUpdate() {
		// Asks by the coarse criteria instead of by a provider name, so there is no null-provider
		// case to handle, and the platform stops after delivering one fix.
		m_locationManager.requestSingleUpdate(m_criteria, m_singleUpdateListener, Looper.getMainLooper());
	}
}
