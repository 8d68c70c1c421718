/*
 * Draws one marker bitmap at a single geographic point on a Google map, projecting the point to
 * screen pixels and decoding the resource again on every draw call.
 */
package com.dorteza.android.ui.area.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class GMapMarkerOverlay extends Overlay {
	private GeoPoint m_point;
	private int m_marker;
	
	public GMapMarkerOverlay(GeoPoint point, int defaultMarker){
		m_point = point;
		m_marker = defaultMarker;
	}
	
	@Override
	public boolean draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow, long when) {
		super.draw(canvas, mapView, shadow);
		Point screenPts = new Point();
		mapView.getProjection().toPixels(m_point, screenPts);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		Bitmap bmp = BitmapFactory.decodeResource(mapView.getResources(), m_marker, options);
		// The bitmap's top-left corner is placed at an offset from the projected point; for
		// example, a point projected to (100, 200) is drawn from (94, 176).
		canvas.drawBitmap(bmp, screenPts.x-6, screenPts.y-24, null);
		return true;
	}
}
