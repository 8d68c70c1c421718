package com.baidu.mapapi;

import android.graphics.Point;

/**
 * Stand-in for the Baidu Map SDK's Projection between positions and the map view's pixels.
 */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
