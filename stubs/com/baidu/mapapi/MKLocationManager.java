package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's MKLocationManager. It keeps its listeners and delivers no fix:
 * Baidu's location service sits behind the refused map key.
 */
public class MKLocationManager {
	private final List<LocationListener> m_listeners = new ArrayList<LocationListener>();
	/** The refresh bounds in seconds; with no fixes to deliver there is nothing to pace. */
	public boolean setNotifyInternal(int max, int min) {
		return true;
	}

	public synchronized void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}

	public synchronized void removeUpdates(LocationListener listener) {
		m_listeners.remove(listener);
	}
}
