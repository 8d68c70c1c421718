package com.baidu.mapapi;

import android.app.Activity;

/**
 * Stand-in for the Baidu Map SDK's MapActivity, the activity that hosts a MapView.
 */
public abstract class MapActivity extends Activity {
	public boolean initMapActivity(BMapManager mapManager) {
		return mapManager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
