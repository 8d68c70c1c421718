package com.readystatesoftware.maps;

import android.view.MotionEvent;

/**
 * Stand-in for the map balloons library's OnSingleTapListener: hears a tap that no overlay took.
 */
public interface OnSingleTapListener {
	boolean onSingleTap(MotionEvent e);
}
