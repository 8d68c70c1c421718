package com.baidu.mapapi;

import android.app.Activity;

/**
 * Stand-in for the Baidu Map SDK's RouteOverlay. Its data would come from Baidu's route server, which
 * sits behind the refused map key, so there is nothing to draw.
 */
public class RouteOverlay extends Overlay {
	private MKRoute m_data;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute data) {
		m_data = data;
	}
}
