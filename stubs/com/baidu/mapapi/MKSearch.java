package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu Map SDK's MKSearch. Baidu's route server sits behind the refused map
 * key, so every search answers its listener, later on the main thread, with a null result and the
 * key's error state.
 */
public class MKSearch {
	private MKSearchListener m_listener;
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager mapManager, MKSearchListener listener) {
		m_listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		m_handler.post(new Runnable() {
			public void run() {
				m_listener.onGetDrivingRouteResult(null, BMapManager.PERMISSION_KEY_ERROR);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		m_handler.post(new Runnable() {
			public void run() {
				m_listener.onGetWalkingRouteResult(null, BMapManager.PERMISSION_KEY_ERROR);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		m_handler.post(new Runnable() {
			public void run() {
				m_listener.onGetTransitRouteResult(null, BMapManager.PERMISSION_KEY_ERROR);
			}
		});
		return 0;
	}
}
