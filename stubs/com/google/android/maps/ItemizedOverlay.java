package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's ItemizedOverlay: draws each item's marker at its point, and
 * hands a tap on a marker to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable m_defaultMarker;
	private final List<Item> m_items = new ArrayList<Item>();
	private Item m_focus = null;
	private int m_lastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		m_defaultMarker = defaultMarker;
	}

	/** Centres the marker's bounds on the item's point. */
	protected static Drawable boundCenter(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(). */
	protected final void populate() {
		m_items.clear();
		for (int i = 0; i < size(); i++) {
			m_items.add(createItem(i));
		}
	}

	public final Item getItem(int position) {
		return m_items.get(position);
	}

	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : m_items) {
			min = Math.min(min, item.getPoint().getLatitudeE6());
			max = Math.max(max, item.getPoint().getLatitudeE6());
		}
		return m_items.isEmpty() ? 0 : max - min;
	}

	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : m_items) {
			min = Math.min(min, item.getPoint().getLongitudeE6());
			max = Math.max(max, item.getPoint().getLongitudeE6());
		}
		return m_items.isEmpty() ? 0 : max - min;
	}

	/** The centre of the box that holds every item. */
	public GeoPoint getCenter() {
		if (m_items.isEmpty()) {
			return new GeoPoint(0, 0);
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
		for (Item item : m_items) {
			minLat = Math.min(minLat, item.getPoint().getLatitudeE6());
			maxLat = Math.max(maxLat, item.getPoint().getLatitudeE6());
			minLon = Math.min(minLon, item.getPoint().getLongitudeE6());
			maxLon = Math.max(maxLon, item.getPoint().getLongitudeE6());
		}
		return new GeoPoint(minLat + (maxLat - minLat) / 2, minLon + (maxLon - minLon) / 2);
	}

	public void setFocus(Item item) {
		m_focus = item;
		if (item != null) {
			m_lastFocusedIndex = m_items.indexOf(item);
		}
	}

	public Item getFocus() {
		return m_focus;
	}

	public int getLastFocusedIndex() {
		return m_lastFocusedIndex;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Point point = new Point();
		for (Item item : m_items) {
			mapView.getProjection().toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			m_defaultMarker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		Point point = new Point();
		// the marker drawn last lies on top
		for (int i = m_items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(m_items.get(i).getPoint(), point);
			Rect bounds = m_defaultMarker.copyBounds();
			bounds.offset(point.x, point.y);
			if (bounds.contains(tap.x, tap.y)) {
				return onTap(i);
			}
		}
		return false;
	}
}
