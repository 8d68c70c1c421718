package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps add-on's MapView, a plain stand-in for its renderer: a plain
 * background with no tiles, on which the overlays are drawn in order. Positions are placed around
 * the view's centre at 256 * 2^zoom pixels for 360 degrees.
 */
public class MapView extends FrameLayout {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	private final List<Overlay> m_overlays = new ArrayList<Overlay>();
	private final MapController m_controller = new MapController(this);
	private GeoPoint m_center = new GeoPoint(0, 0);
	private int m_zoom = 12;
	private boolean m_bSatellite = false;
	private boolean m_bZoomControls = false;
	private ZoomButtonsController m_zoomButtonsController = null;

	private final Projection m_projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			Point point = out == null ? new Point() : out;
			double scale = _pixelsPerE6(m_zoom);
			point.x = (int) Math.round(_width() / 2.0 + (in.getLongitudeE6() - m_center.getLongitudeE6()) * scale);
			point.y = (int) Math.round(_height() / 2.0 - (in.getLatitudeE6() - m_center.getLatitudeE6()) * scale);
			return point;
		}

		public GeoPoint fromPixels(int x, int y) {
			double scale = _pixelsPerE6(m_zoom);
			return new GeoPoint((int) Math.round(m_center.getLatitudeE6() - (y - _height() / 2.0) / scale),
					(int) Math.round(m_center.getLongitudeE6() + (x - _width() / 2.0) / scale));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return m_controller;
	}

	public List<Overlay> getOverlays() {
		return m_overlays;
	}

	public Projection getProjection() {
		return m_projection;
	}

	public int getZoomLevel() {
		return m_zoom;
	}

	public GeoPoint getMapCenter() {
		return m_center;
	}

	public void setBuiltInZoomControls(boolean on) {
		// Only the flag is kept, so no zoom buttons appear, whereas the add-on's MapView shows its
		// built-in zoom controls when this is on.
		m_bZoomControls = on;
	}

	/**
	 * The platform's zoom buttons controller for this view, handing out zoom controls that zoom
	 * this map in and out.
	 */
	public ZoomButtonsController getZoomButtonsController() {
		if (m_zoomButtonsController == null) {
			final ZoomControls controls = new ZoomControls(getContext());
			controls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					setMapZoom(m_zoom + 1);
				}
			});
			controls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					setMapZoom(m_zoom - 1);
				}
			});
			m_zoomButtonsController = new ZoomButtonsController(this) {
				@Override
				public ViewGroup getZoomControls() {
					return controls;
				}
			};
		}
		return m_zoomButtonsController;
	}

	public void setSatellite(boolean on) {
		m_bSatellite = on;
		postInvalidate();
	}

	public boolean isSatellite() {
		return m_bSatellite;
	}

	void setMapCenter(GeoPoint point) {
		m_center = point;
		postInvalidate();
	}

	int setMapZoom(int zoomLevel) {
		m_zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		postInvalidate();
		return m_zoom;
	}

	/** The highest zoom level whose view still holds the span. */
	int zoomLevelForSpan(int latSpanE6, int lonSpanE6) {
		for (int zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
			double scale = _pixelsPerE6(zoom);
			if (latSpanE6 * scale <= _height() && lonSpanE6 * scale <= _width()) {
				return zoom;
			}
		}
		return MIN_ZOOM;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// plain ground, darker for the satellite view
		canvas.drawColor(m_bSatellite ? 0xFF35503A : 0xFFEEEADF);
		for (Overlay overlay : new ArrayList<Overlay>(m_overlays)) {
			// Each overlay is drawn once, with shadow false; the add-on's MapView draws every
			// overlay twice, first with shadow true and then with shadow false.
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any action other than a finger lifting is swallowed, so the map can't be dragged or
		// pinched as the add-on's MapView can; centre and zoom change only through MapController
		// or the zoom buttons.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		GeoPoint tapped = m_projection.fromPixels((int) event.getX(), (int) event.getY());
		for (int i = m_overlays.size() - 1; i >= 0; i--) {
			if (m_overlays.get(i).onTap(tapped, this)) {
				return true;
			}
		}
		return false;
	}

	private static double _pixelsPerE6(int zoom) {
		return 256.0 * (1 << zoom) / 360e6;
	}

	/** Before the first layout the screen's size stands for the view's. */
	private int _width() {
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	private int _height() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}
}
