/*
 * Draws one marker bitmap at a single geographic point on a Baidu map, projecting the point to
 * screen pixels and decoding the resource again on every draw call.
 */
package com.dorteza.android.ui.area.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class BMapMarkerOverlay extends Overlay {
	private GeoPoint m_point;
	private int m_marker;
	
	public BMapMarkerOverlay(GeoPoint point, int defaultMarker){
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
		// example, a point projected to (100, 200) is drawn from (96, 186).
		canvas.drawBitmap(bmp, screenPts.x-4, screenPts.y-14, null);
		return true;
	}
}
