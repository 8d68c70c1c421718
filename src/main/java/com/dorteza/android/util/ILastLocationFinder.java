package com.dorteza.android.util;

import android.location.Location;
import android.location.LocationListener;

/**
 * Finds a previously detected location and reports later updates to a listener until cancelled.
 */
public interface ILastLocationFinder {

	//Returns the most accurate and timely previously detected location. 
	Location getLastBestLocation(int minDistance, long minTime);
	
	//Sets a {@link LocationListener} that is registered for a location update.
	void setChangedLocationListener(LocationListener l);
	
	//Cancel location listener
	void cancel();
}
