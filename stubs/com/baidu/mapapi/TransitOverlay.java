package com.baidu.mapapi;

import android.app.Activity;

/**
 * Stand-in for the Baidu Map SDK's TransitOverlay. Its data would come from Baidu's route server, which
 * sits behind the refused map key, so there is nothing to draw.
 */
public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan m_data;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan data) {
		m_data = data;
	}
}
