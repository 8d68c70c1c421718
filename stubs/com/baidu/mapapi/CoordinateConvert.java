package com.baidu.mapapi;

import android.os.Bundle;

/**
 * Stand-in for the Baidu Map SDK's CoordinateConvert, computed with the public GCJ-02 to BD-09
 * formula.
 */
public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1e6;
		double y = point.getLatitudeE6() / 1e6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		Bundle bundle = new Bundle();
		bundle.putInt("lat_e6", (int) Math.round((z * Math.sin(theta) + 0.006) * 1e6));
		bundle.putInt("lon_e6", (int) Math.round((z * Math.cos(theta) + 0.0065) * 1e6));
		return bundle;
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt("lat_e6"), bundle.getInt("lon_e6"));
	}
}
