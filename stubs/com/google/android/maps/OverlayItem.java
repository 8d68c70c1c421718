package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's OverlayItem: a point with a title and a snippet.
 */
public class OverlayItem {
	private final GeoPoint m_point;
	private final String m_title;
	private final String m_snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		m_point = point;
		m_title = title;
		m_snippet = snippet;
	}

	public GeoPoint getPoint() {
		return m_point;
	}

	public String getTitle() {
		return m_title;
	}

	public String getSnippet() {
		return m_snippet;
	}
}
