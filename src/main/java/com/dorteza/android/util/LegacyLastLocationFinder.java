/*
 * Picks the best cached fix across all providers and returns it at once. When that fix is missing,
 * stale or too coarse, it also asks for one fresh fix. The fresh fix arrives later on the main
 * looper through m_singleUpdateListener, which passes it to the listener given to
 * setChangedLocationListener and then unregisters itself. Subclasses replace requestSingleUpdate,
 * and cancel drops a request that is still pending.
 */
package com.dorteza.android.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Finds the best last known location of all providers. When it is missing, too old or too coarse,
 * one location update is requested through a listener that removes itself after the first fix.
 */
public class LegacyLastLocationFinder implements ILastLocationFinder {

	protected static String TAG = "LastLocationFinder";
	
	protected LocationManager m_locationManager;
	protected Criteria m_criteria;
	protected LocationListener m_locationListener = null;
	
	public LegacyLastLocationFinder(Context context) {
		m_locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		m_criteria = new Criteria();
		// requestSingleUpdate and the subclass use these coarse criteria to choose the provider
		// for the fresh fix.
		m_criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	}
	
	/**
	 * Of the fixes newer than minTime the most accurate wins; without any, the newest fix. A single
	 * update is requested when there is no fix, or the best one is older than minTime or less
	 * accurate than minDistance metres.
	 */
	public Location getLastBestLocation(int minDistance, long minTime) {
		Location bestResult = null;
		float bestAccuracy = Float.MAX_VALUE;
		long bestTime = Long.MIN_VALUE;
		
		for (String provider : m_locationManager.getAllProviders()) {
			Location location = m_locationManager.getLastKnownLocation(provider);
			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();
				
				// Example with minTime = T: a fix at T+10 with 30 m accuracy beats one at T+5 with
				// 80 m. Older fixes count only while bestAccuracy is still Float.MAX_VALUE, so
				// once a newer fix is found, older ones are skipped. A fix timed exactly at
				// minTime matches neither branch.
				if (time > minTime && accuracy < bestAccuracy) {
					bestResult = location;
					bestAccuracy = accuracy;
					bestTime = time;
				} else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
					bestResult = location;
					bestTime = time;
				}
			}
		}
		
		// An update is requested only after setChangedLocationListener, since no one would receive
		// it otherwise. When only older fixes were found, bestAccuracy is still Float.MAX_VALUE,
		// so the second test always asks for a fresh fix.
		if (m_locationListener != null && (bestTime < minTime || bestAccuracy > minDistance)) {
			requestSingleUpdate();
		}
		
		return bestResult;
	}
	
	/**
	 * Called from a background thread, so the update is delivered on the main looper.
	 */
	protected void requestSingleUpdate() {
		// Only enabled providers are considered (the true argument). When none is enabled, nothing
		// is requested and the caller keeps the cached result.
		String provider = m_locationManager.getBestProvider(m_criteria, true);
		if (provider != null) {
			// A time and distance of zero get the first fix delivered as soon as possible; the
			// listener removes itself after that fix, which makes this a single update.
			m_locationManager.requestLocationUpdates(provider, 0, 0, m_singleUpdateListener,
					Looper.getMainLooper());
		}
	}
	
	public void setChangedLocationListener(LocationListener l) {
		m_locationListener = l;
	}
	
	public void cancel() {
		m_locationManager.removeUpdates(m_singleUpdateListener);
	}
	
	/**
	 * Forwards a fix only when it is non-null and a listener is set, but always unregisters after
	 * the first callback, so a later getLastBestLocation has to request again.
	 */
	protected LocationListener m_singleUpdateListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.d(TAG, "Single location update received: " + location);
			if (m_locationListener != null && location != null) {
				m_locationListener.onLocationChanged(location);
			}
			m_locationManager.removeUpdates(this);
		}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};
}
