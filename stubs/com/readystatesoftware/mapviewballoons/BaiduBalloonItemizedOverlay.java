package com.readystatesoftware.mapviewballoons;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

/**
 * Stand-in for the map balloons library's BalloonItemizedOverlay, made for the Baidu Map SDK: a
 * tapped marker shows its balloon on the map view, above the item's point; a click on the balloon
 * calls onBalloonTap.
 */
public abstract class BaiduBalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {
	private final MapView m_mapView;
	private BaiduBalloonOverlayView<Item> m_balloonView = null;
	private final int m_balloonBottomOffset;

	public BaiduBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		m_mapView = mapView;
		m_balloonBottomOffset = defaultMarker.getBounds().height() / 2;
	}

	public MapView getMapView() {
		return m_mapView;
	}

	public int getBalloonBottomOffset() {
		return m_balloonBottomOffset;
	}

	protected boolean onBalloonTap(int index, Item item) {
		return false;
	}

	protected abstract BaiduBalloonOverlayView<Item> createBalloonOverlayView();

	@Override
	protected boolean onTap(final int index) {
		hideAllBalloons();
		final Item item = getItem(index);
		setFocus(item);

		// one balloon view serves every item of the overlay
		if (m_balloonView == null) {
			m_balloonView = createBalloonOverlayView();
		}
		m_balloonView.setData(item);
		m_balloonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBalloonTap(index, item);
			}
		});

		// the balloon's bottom left corner sits at the item's point
		Point point = m_mapView.getProjection().toPixels(item.getPoint(), null);
		// The library centres its balloon above the point and by default moves the map to centre
		// on the tapped item; here the balloon hangs to the right of the point and the map doesn't
		// move.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM);
		params.leftMargin = Math.max(0, point.x);
		params.bottomMargin = Math.max(0, m_mapView.getHeight() - point.y);
		m_mapView.addView(m_balloonView, params);
		return true;
	}

	public void hideAllBalloons() {
		if (m_balloonView != null) {
			m_mapView.removeView(m_balloonView);
		}
	}
}
