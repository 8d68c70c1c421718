package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's GeoPoint: a position in microdegrees.
 */
public class GeoPoint {
	private final int m_latitudeE6;
	private final int m_longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		m_latitudeE6 = latitudeE6;
		m_longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return m_latitudeE6;
	}

	public int getLongitudeE6() {
		return m_longitudeE6;
	}
}
