/*
 * Keeps a location set by callers in static fields and turns it lazily into a cached country code
 * and region code. Until a location is set, the getters return China/Beijing defaults. Geocoding
 * tries the platform Geocoder first, then the HTTP GeocoderReverse at most twice, and finally
 * falls back to the defaults. It reports each run's duration to two analytics services.
 */
package com.dorteza.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GPSUtils {

	protected static String TAG = "GPSUtils";
	
	private static Location m_currentLoc = null;
	private static String m_countryCode = null;
	private static String m_locCode = null;
	
	public static Location getCurrentLoc() {
		return m_currentLoc;
	}

	public static void setCurrentLoc(Location currentLoc) {
		m_currentLoc = currentLoc;
	}
	
	public static boolean isChinaLocation(Context context){
		return isChinaLocation(context, false);
	}
	
	/**
	 * With no location, the answer is true. A refresh request or an empty cache runs geocoding,
	 * which also fills both cached codes; otherwise the cached country code is compared with CN.
	 */
	public static boolean isChinaLocation(Context context, boolean bRefresh){
		boolean bChina = true;
		
		if( m_currentLoc == null )
			return bChina;
		
		// get country code by geocoding
		if(bRefresh || m_countryCode == null )
			bChina = _reverseGeocoding(context);
		else
			bChina = "CN".equals(m_countryCode);
		
		
		
		return bChina;
		
	}
	
	public static String getCountryCode(Context context){
		return getCountryCode(context, false);
	}
	
	public static String getCountryCode(Context context, boolean bRefresh){
		String code = "CN";
	
		if(m_currentLoc == null)
			return code;
		
		// get country code by geocoding
		if(bRefresh || m_countryCode == null )
			_reverseGeocoding(context);
		
		// Non-null after geocoding, because _reverseGeocoding replaces any null code with the
		// defaults.
		code = m_countryCode;
		
		return code;
	}
	
	public static String getLocationCode(Context context){
		return getLocationCode(context, false);
	}
	
	public static String getLocationCode(Context context, boolean bRefresh){
		String code = "Beijing";
	
		if(m_currentLoc == null)
			return code;
		
		if(bRefresh || m_locCode == null )
			_reverseGeocoding(context);
		
		code = m_locCode;
		
		return code;
	}

	/**
	 * Requires m_currentLoc to be non-null and returns whether it resolved to China. As a side
	 * effect it sets both cached codes: for CN the region code is the admin area, and for other
	 * countries it is the country code itself.
	 */
	private static boolean _reverseGeocoding(Context context){
		
		boolean bChina = true;
		
		boolean bRetry = false;
		
		String method = "failed";
		long durationStart = new Date().getTime();
		
		// get country code by geocoding, falling back to the HTTP service
		Geocoder geoCoder = new Geocoder(context, Locale.US);
        List<Address> addresses = null;
        try {
            addresses = geoCoder.getFromLocation(
            		m_currentLoc.getLatitude(), m_currentLoc.getLongitude(), 1);
            // A null or empty result, like an exception, sets bRetry so the HTTP lookup runs.
            if(addresses != null && addresses.size() != 0 ){
            	m_countryCode = addresses.get(0).getCountryCode();
            	
				if ("CN".equals(m_countryCode)) {
					m_locCode = addresses.get(0).getAdminArea();
					bChina = true;
				} else {
					m_locCode = m_countryCode;
					bChina = false;
				}
				
				method = "native";
				
            }else
            	bRetry = true;

		} catch (Exception e) {
			Log.e(TAG, "Failed at reverse geocoding", e);
			bRetry = true;
		}
        
        if(bRetry){

        	addresses = GeocoderReverse.getFromLocation(
        			m_currentLoc.getLatitude(), m_currentLoc.getLongitude(), 1, context);
        	
        	// The HTTP lookup is repeated once, and only when the first attempt returned nothing.
        	if( addresses == null || addresses.size() == 0 )
        		addresses = GeocoderReverse.getFromLocation(
	            		m_currentLoc.getLatitude(), m_currentLoc.getLongitude(), 1, context);
        	
        	if( addresses != null && addresses.size() != 0 ){
        		m_countryCode = addresses.get(0).getCountryCode();
				if ("CN".equals(m_countryCode)) {
					m_locCode = addresses.get(0).getAdminArea();
					bChina = true;
				} else {
					m_locCode = m_countryCode;
					bChina = false;
				}
				method = "http";
				Log.d(TAG, "Geocoding successful via HTTP");
        	}
        	else{
        		// When both lookups fail, the defaults are set and method stays "failed" for the
        		// timing report.
        		m_countryCode = "CN";
				m_locCode = "Beijing";
				bChina = true;
        	}
        }
        
        long durationStop = new Date().getTime();

        // The elapsed milliseconds are reported under the label native, http or failed, depending
        // on which path produced the codes.
        MobclickAgent.onEventDuration(context, "reverseGeocoding", method, (durationStop-durationStart));
        Tracker myTracker =	GoogleAnalytics.getInstance(context).getDefaultTracker();
		if( myTracker != null )
			myTracker.trackTiming("reverseGeocoding", 
					(durationStop-durationStart), method, null);
		
		// A matched address can still lack a country code or admin area; resetting both codes here
		// keeps the getters from returning null.
		if(m_countryCode == null || m_locCode == null){
			m_countryCode = "CN";
			m_locCode = "Beijing";
			bChina = true;
		}
        
        return bChina;
	}
	
}
