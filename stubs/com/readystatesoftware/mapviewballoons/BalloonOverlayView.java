package com.readystatesoftware.mapviewballoons;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.maps.OverlayItem;

/**
 * Stand-in for the map balloons library's BalloonOverlayView: the balloon that a subclass fills
 * in setupView and setBalloonData.
 */
public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {
	private final LinearLayout m_layout;

	public BalloonOverlayView(Context context, int balloonBottomOffset) {
		super(context);
		setPadding(0, 0, 0, balloonBottomOffset);
		m_layout = new LinearLayout(context);
		m_layout.setBackgroundColor(0xF0FFFFFF);
		setupView(context, m_layout);
		addView(m_layout);
	}

	/**
	 * Empty here, so a balloon shows only what a subclass adds; the library inflates its own
	 * balloon layout.
	 */
	protected void setupView(Context context, ViewGroup parent) {
	}

	protected void setBalloonData(Item item, ViewGroup parent) {
	}

	public void setData(Item item) {
		setBalloonData(item, m_layout);
	}
}
