package com.baidu.mapapi;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu Map SDK's Overlay: drawn by its MapView in order, and asked in turn
 * whether it takes a tap.
 */
public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
