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
		int[] bounds = _bounds();
		return bounds[2] - bounds[0];
	}

	public int getLonSpanE6() {
		int[] bounds = _bounds();
		return bounds[3] - bounds[1];
	}

	/** The centre of the box that holds every item. */
	public GeoPoint getCenter() {
		int[] bounds = _bounds();
		return new GeoPoint(bounds[0] + (bounds[2] - bounds[0]) / 2, bounds[1] + (bounds[3] - bounds[1]) / 2);
	}

	/** The box that holds every item: lowest latitude and longitude, then highest; all 0 with no item. */
	private int[] _bounds() {
		if (m_items.isEmpty()) {
			return new int[4];
		}
		int[] bounds = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
		for (Item item : m_items) {
			bounds[0] = Math.min(bounds[0], item.getPoint().getLatitudeE6());
			bounds[1] = Math.min(bounds[1], item.getPoint().getLongitudeE6());
			bounds[2] = Math.max(bounds[2], item.getPoint().getLatitudeE6());
			bounds[3] = Math.max(bounds[3], item.getPoint().getLongitudeE6());
		}
		return bounds;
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
		// The shadow pass draws nothing here, whereas the add-on's ItemizedOverlay draws each
		// marker's shadow in that pass.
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
