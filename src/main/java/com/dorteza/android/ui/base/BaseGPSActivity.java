/*
 * Supplies location fixes to subclasses from two sources: the platform LocationManager (network,
 * passive and GPS providers) and the Baidu location manager. Both listeners are built in onCreate,
 * registered in onResume and removed in onPause. When the app-wide Google flag is not yet set, the
 * first platform fix sets it and stops the Baidu updates, and later resumes and pauses skip Baidu
 * while the flag is set. Each forwarded fix is stored in m_currentLoc and GPSUtils and then handed
 * to onGPSLocationChanged. The provider flags are static, so every instance of this class shares
 * them.
 */
package com.dorteza.android.ui.base;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.util.GPSUtils;

public abstract class BaseGPSActivity extends BaseActivity {
  /**
   * Static, so one value is shared by every instance; set from provider callbacks, and while true,
   * network fixes are stored but not passed to subclasses.
   */
  private static boolean           m_bGPS      = false;
  /**
   * Follows the network provider's status through the same callbacks that set m_bGPS.
   */
  private static boolean           m_bWIFI     = false;

  protected BMapManager            m_baiduMapMgr;
  protected MKLocationManager      m_baiduLocMgr;
  protected LocationManager        m_locMgr;
  protected android.location.LocationListener m_locListener;
  protected LocationListener       m_baiduLocListener;

  /**
   * Seeded from GPSUtils in onCreate so a subclass has the last shared fix before any callback
   * arrives.
   */
  protected Location               m_currentLoc      = null;
  protected String                 m_countryCode     = null;
  protected String                 m_locCode         = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // super.onCreate runs before this, and m_app, which is not declared in this class, is read a
    // few lines below.
    m_locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	m_locListener = new GoogleLocationListener();

	m_baiduMapMgr = m_app.getBaiduMapMgr();
	m_baiduLocMgr = m_baiduMapMgr.getLocationManager();
  	m_baiduLocMgr.setNotifyInternal(600, 5);
  	m_baiduLocListener = new BaiduLocationListener();
    m_currentLoc = GPSUtils.getCurrentLoc();
  }

  /**
   * Reads the system setting for the GPS provider directly, independent of the m_bGPS flag kept by
   * the listener.
   */
  public boolean isGPSEnabled() {
    return m_locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  @Override
  public void onResume() {
    super.onResume();

	// Each provider is registered in its own try, so one that is missing or refused does not stop
	// the others; all three use the same listener, a 5000 ms minimum interval and a 10 m minimum
	// distance.
	try {
	  m_locMgr.requestLocationUpdates(
	    LocationManager.NETWORK_PROVIDER, 5000, 10, m_locListener);
	} catch (Exception e) {
	  Log.d(TAG, "Location requestUpdates error: " + e.getMessage());
	}

	try {
	  m_locMgr.requestLocationUpdates(
	    LocationManager.PASSIVE_PROVIDER, 5000, 10, m_locListener);
	} catch (Exception e) {
	  Log.d(TAG, "Location requestUpdates error: " + e.getMessage());
	}

	try {
	  m_locMgr.requestLocationUpdates(
	    LocationManager.GPS_PROVIDER, 5000, 10, m_locListener);
	} catch (Exception e) {
	  Log.d(TAG, "Location requestUpdates error: " + e.getMessage());
	}

    // Baidu is started only while the platform listener has not yet set the Google flag.
    if (!DortezaApp.isGoogleGPS()) {
      try {
        m_baiduMapMgr.start();
        m_baiduLocMgr.requestLocationUpdates(m_baiduLocListener);
      } catch (Exception e) {
        Log.d(TAG, "Location requestUpdates error: " + e.getMessage());
      }
    }
  }

  @Override
  public void onPause() {
	super.onPause();

	// One call removes this listener from all three providers it was registered with.
	m_locMgr.removeUpdates(m_locListener);

	// Uses the same flag test as onResume; if a platform fix set the flag in between, the listener
	// has already stopped Baidu.
	if (!DortezaApp.isGoogleGPS()) {
	  m_baiduLocMgr.removeUpdates(m_baiduLocListener);
      m_baiduMapMgr.stop();
    }
  }

  /**
   * Called by both listeners with each fix they forward.
   */
  protected abstract void onGPSLocationChanged(Location location);

  private class GoogleLocationListener implements
      android.location.LocationListener {

    /**
     * Stores every non-null fix, but forwards a network fix only when GPS is not reported
     * available.
     */
    @Override
    public void onLocationChanged(Location location) {
      if (location != null) {
        // The first platform fix switches the whole app to Google mode and stops the Baidu source
        // for this activity.
        if (!DortezaApp.isGoogleGPS()) {
          DortezaApp.setGoogleGPS(true);
          m_baiduLocMgr.removeUpdates(m_baiduLocListener);
          m_baiduMapMgr.stop();
          Log.i(TAG,
            "Google GPS service is active, Baidu GPS service disabled.");
        }

        m_currentLoc = location;
        GPSUtils.setCurrentLoc(m_currentLoc);
        // Example: with m_bGPS true, a network fix still updates m_currentLoc and GPSUtils, but
        // the subclass is not called, so a coarser fix does not replace the GPS one in the UI.
        if (m_bGPS && LocationManager.NETWORK_PROVIDER.equals(location
          .getProvider()))
          ;
        else {
          Log.v(TAG, "Location changed: Lat: " + location.getLatitude()
            + " Lng: " + location.getLongitude() + " with provider: "
            + location.getProvider());
          onGPSLocationChanged(location);
        }
      }
    }

    @Override
    public void onProviderDisabled(String provider) {
      Log.v(TAG, provider + " disabled");
      _setProviderStatus(provider, false);
    }

    @Override
    public void onProviderEnabled(String provider) {
      Log.v(TAG, provider + " enabled");
      _setProviderStatus(provider, true);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
      String statusString = "";
      // A status value other than these three leaves the text empty and the flags unchanged.
      switch (status) {
      case LocationProvider.OUT_OF_SERVICE:
        statusString = "out of service";
        _setProviderStatus(provider, false);
        break;
      case LocationProvider.TEMPORARILY_UNAVAILABLE:
        statusString = "temporarily unavailable";
        _setProviderStatus(provider, false);
        break;
      case LocationProvider.AVAILABLE:
        statusString = "available";
        _setProviderStatus(provider, true);
        break;
      }
      Log.v(TAG, provider + " " + statusString);
    }

    /**
     * Only the GPS and network providers have flags, so reports from the passive provider change
     * nothing.
     */
    private void _setProviderStatus(String provider, boolean status) {
      if (LocationManager.GPS_PROVIDER.equals(provider)) {
        m_bGPS = status;
      } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
        m_bWIFI = status;
      }
    }
  }

  /**
   * Forwards every non-null Baidu fix without the provider filter that the platform listener
   * applies.
   */
  private class BaiduLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
      if (location != null) {
        m_currentLoc = location;
        GPSUtils.setCurrentLoc(m_currentLoc);
        Log.v(TAG, "Location changed (baidu): Lat: " + location.getLatitude()
          + " Lng: " + location.getLongitude() + " with provider: "
          + location.getProvider());
        onGPSLocationChanged(location);
      }
    }
  }
}
