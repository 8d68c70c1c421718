/*
 * Map-screen base that repeats the location logic of the plain GPS base: platform and Baidu
 * listeners are built in onCreate, registered on resume and removed on pause, and the first
 * platform fix switches the app away from Baidu. It also reports lifecycle events to the analytics
 * libraries, builds the action bar with refresh and up actions, asks the user to enable GPS on
 * each resume when it is off, and offers a simple acknowledge dialog. Subclasses supply the up
 * intent, the refresh action and the handling of each forwarded fix.
 */
package com.dorteza.android.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.MapActivity;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.util.GPSUtils;

public abstract class BaseGoogleMapActivity extends MapActivity {
  /**
   * Static and overwritten in each onCreate with the concrete class's simple name, so after a
   * second activity is created, log lines from every instance carry that second activity's name.
   */
  protected static String     TAG                  = "";
  /**
   * These flags are separate from the ones in the plain GPS base, so the two activity families
   * track provider status independently.
   */
  private static boolean      m_bGPS               = false;
  private static boolean      m_bWIFI              = false;

  protected BMapManager       m_baiduMapMgr;
  protected MKLocationManager m_baiduLocMgr;
  protected LocationManager   m_locMgr;
  protected android.location.LocationListener m_locListener;
  protected LocationListener  m_baiduLocListener;

  protected ActionBar         m_actionBar          = null;
  protected DortezaApp         m_app                = null;
  protected Location          m_currentLoc         = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    MobclickAgent.onError(this);

    TAG = this.getClass().getSimpleName();
    m_app = (DortezaApp) getApplication();
    if (DortezaApp.SUPPORTS_HONEYCOMB) {
      // allowing main thread to do network IO:
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

    m_locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    m_locListener = new GoogleLocationListener();

    m_baiduMapMgr = m_app.getBaiduMapMgr();
    m_baiduLocMgr = m_baiduMapMgr.getLocationManager();
    // The interval values are passed unchanged to Baidu's notification setting.
    m_baiduLocMgr.setNotifyInternal(600, 5);
    m_baiduLocListener = new BaiduLocationListener();
    // Starts from the last fix shared through GPSUtils, which may be null before any listener has
    // stored one.
    m_currentLoc = GPSUtils.getCurrentLoc();
  }

  /**
   * Needs initActionBar to have run first, because m_actionBar stays null until then.
   */
  protected void setActionBarTitle(String title) {
    m_actionBar.setTitle(title);
  }

  protected void initActionBar(int titleId) {
    initActionBar(titleId, true);
  }

  /**
   * The layout set earlier must contain the actionbar view; the refresh menu is inflated into it,
   * and bShowBtn controls the up arrow.
   */
  protected void initActionBar(int titleId, boolean bShowBtn) {
    m_actionBar = (ActionBar) findViewById(R.id.actionbar);
    m_actionBar.setTitle(titleId);
    getMenuInflater().inflate(R.menu.menu_actionbar_refresh,
      m_actionBar.asMenu());
    m_actionBar.setDisplayShowHomeEnabled(true);
    m_actionBar.setDisplayHomeAsUpEnabled(bShowBtn);
  }

  /**
   * Returns true for refresh and home and uses the superclass result for any other item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    switch (item.getItemId()) {
    case R.id.actionbar_item_refresh:
      refreshActivity();
      break;
    case R.id.actionbar_item_home:
      Intent upIntent = getMenuUpIntent();
      if (upIntent != null) {
        // CLEAR_TOP finishes the activities above an existing copy of the target in the task
        // instead of stacking a new one on top.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
      } else {
        // With no up intent, home behaves like the back key.
        super.onBackPressed();
      }
      break;
    default:
      ret = super.onOptionsItemSelected(item);
      break;
    }
    return ret;
  }

  /**
   * May return null, in which case home falls back to back navigation.
   */
  protected abstract Intent getMenuUpIntent();

  protected abstract void onGPSLocationChanged(Location location);

  @Override
  public void onResume() {
    super.onResume();

    MobclickAgent.onResume(this);

    // Checked on every resume: the setup button opens the location settings, and cancel closes the
    // dialog and finishes the activity.
    if (!m_locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.dialog_gps_disabled_title)
        .setMessage(R.string.dialog_gps_disabled_text).setCancelable(true)
        .setPositiveButton(R.string.dialog_setup, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // If the settings screen cannot be opened, nothing happens and the dialog stays.
            try {
              startActivity(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } catch (Exception ex) {
            }
          }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            // The dialog is only cancelled if the activity is not already finishing, and finish is
            // called in both cases.
            if (!isFinishing()) {
              try {
                dialog.cancel();
              } catch (Exception ex) {
              }
            }
            finish();
          }
        });
      AlertDialog alert = builder.create();
      // Showing a dialog on a finishing activity is skipped, and any error while showing it is
      // ignored.
      if (!isFinishing())
        try {
          alert.show();
        } catch (Exception ex) {
        }
    }

    // Location updates are requested even while the GPS prompt is showing; the network and passive
    // providers can still deliver fixes.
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

    MobclickAgent.onPause(this);

    m_locMgr.removeUpdates(m_locListener);

    // Must match the flag test used in onResume, so Baidu is only stopped here when it was started
    // there.
    if (!DortezaApp.isGoogleGPS()) {
      m_baiduLocMgr.removeUpdates(m_baiduLocListener);
      m_baiduMapMgr.stop();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The analytics tracker gets one start and one stop for each visible period of the activity.
    EasyTracker.getInstance().activityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }

  private class GoogleLocationListener implements
      android.location.LocationListener {

    @Override
    public void onLocationChanged(Location location) {
      if (location != null) {
        if (!DortezaApp.isGoogleGPS()) {
          DortezaApp.setGoogleGPS(true);
          m_baiduLocMgr.removeUpdates(m_baiduLocListener);
          m_baiduMapMgr.stop();
          Log.i(TAG,
            "Google GPS service is active, Baidu GPS service disabled.");
        }

        m_currentLoc = location;
        GPSUtils.setCurrentLoc(m_currentLoc);
        // With m_bGPS true, a network fix is stored in m_currentLoc and GPSUtils but not passed to
        // onGPSLocationChanged.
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
     * Status from providers other than GPS and network is ignored.
     */
    private void _setProviderStatus(String provider, boolean status) {
      if (LocationManager.GPS_PROVIDER.equals(provider)) {
        m_bGPS = status;
      } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
        m_bWIFI = status;
      }
    }
  }

  private class BaiduLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
      // Baidu fixes are always forwarded; there is no provider filter on this path.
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

  /**
   * Called when the refresh item in the action bar is tapped.
   */
  protected abstract void refreshActivity();

  /**
   * Title and message come from resources; the dialog is not shown once the activity is finishing,
   * and errors while showing it are ignored.
   */
  protected void showAlert(int titleId, int messageId) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
      .setTitle(titleId)
      .setMessage(getString(messageId))
      .setCancelable(true)
      .setPositiveButton(R.string.dialog_acknowledge,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });

    AlertDialog alertDialog = builder.create();
    if (!isFinishing()) {
      try {
        alertDialog.show();
      } catch (Exception ex) {
      }
    }
  }
}
