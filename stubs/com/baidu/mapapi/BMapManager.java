package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu Map SDK's BMapManager. init is Baidu's check of the map key, a licence
 * check that this stand-in always refuses: the listener hears permission state 300.
 */
public class BMapManager {
	/** Permission state of a refused map key. */
	public static final int PERMISSION_KEY_ERROR = 300;

	private MKLocationManager m_locationManager = new MKLocationManager();

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, final MKGeneralListener listener) {
		// The key server can't be reached from here, so every key is refused, as the SDK answers
		// a wrong key: later, on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPermissionState(PERMISSION_KEY_ERROR);
				}
			}
		});
		return false;
	}

	/** Nothing runs behind the refused key, so there is nothing to start or stop. */
	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		stop();
		m_locationManager = null;
	}

	public MKLocationManager getLocationManager() {
		return m_locationManager;
	}
}
