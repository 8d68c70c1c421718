package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

/**
 * Stand-in for the map balloons library's TapControlledMapView: a Google MapView that hands a
 * tap on bare map, one that no overlay took, to its OnSingleTapListener.
 */
public class TapControlledMapView extends MapView {
	private OnSingleTapListener m_singleTapListener;

	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		m_singleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bTaken = super.onTouchEvent(event);
		if (!bTaken && m_singleTapListener != null) {
			return m_singleTapListener.onSingleTap(event);
		}
		return bTaken;
	}
}
