package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MapController: moves and zooms its MapView.
 */
public class MapController {
	private final MapView m_mapView;

	MapController(MapView mapView) {
		m_mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		m_mapView.setMapCenter(point);
	}

	/** The stand-in moves at once; there is no animation without tiles. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return m_mapView.setMapZoom(zoomLevel);
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		m_mapView.setMapZoom(m_mapView.zoomLevelForSpan(latSpanE6, lonSpanE6));
	}
}
