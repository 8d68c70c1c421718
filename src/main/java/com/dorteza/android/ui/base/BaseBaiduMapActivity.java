/*
 * Base for map screens that give subclasses a location from two sources: Android's LocationManager
 * and the Baidu location manager taken from the application's BMapManager. onCreate builds both
 * listeners and seeds m_currentLoc from GPSUtils. onResume prompts when GPS is off, requests
 * Android updates from the network, passive and GPS providers, starts the map manager, and
 * registers the Baidu listener unless the app-wide isGoogleGPS flag is set; onPause undoes this.
 * Each fix from either listener is stored in m_currentLoc and GPSUtils and passed to
 * onGPSLocationChanged. The first Android fix sets the flag and drops the Baidu listener, and
 * getBaiduGeoPoint uses the same flag to decide whether to convert coordinates.
 */
package com.dorteza.android.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.util.GPSUtils;

public abstract class BaseBaiduMapActivity extends MapActivity {

    /**
     * Static like BaseActivity's TAG: shared by all map screens and overwritten with the simple
     * class name on each onCreate.
     */
    protected static String TAG = "";

    /**
     * Provider availability flags kept by GoogleLocationListener: m_bGPS follows the GPS provider
     * and m_bWIFI follows the network provider. Both are static, so they outlive each screen.
     */
    private static boolean m_bGPS = false;
    private static boolean m_bWIFI = false;
    protected ActionBar m_actionBar = null;
    protected DortezaApp m_app = null;

    /**
     * Android's location service. Its listener feeds the same update path as the Baidu listener
     * below.
     */
    protected LocationManager m_googleLocMgr;
    protected LocationListener m_googleLocListener;

    protected BMapManager m_mapMgr;
    protected MKLocationManager m_locMgr;
    protected com.baidu.mapapi.LocationListener m_locListener;

    // 当前位置
    protected Location m_currentLoc = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable umeng error report
        MobclickAgent.onError(this);

        TAG = getClass().getSimpleName();

        m_app = (DortezaApp) getApplication();

        // 允许在主线程中访问网络
        if (DortezaApp.SUPPORTS_HONEYCOMB) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        m_googleLocMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        m_googleLocListener = new GoogleLocationListener();

        // The map manager is held by the application object; this screen only starts and stops it.
        m_mapMgr = m_app.getBaiduMapMgr();

        m_locMgr = m_mapMgr.getLocationManager();
        m_locMgr.setNotifyInternal(600, 5);
        // The Baidu listener is created here but registered only in onResume, and only while
        // Android location has not taken over.
        m_locListener = new BaiduLocationListener();
        // 创建时把当前位置信息更新到m_currentLoc
        m_currentLoc = GPSUtils.getCurrentLoc();
    }

    /**
     * called to update location
     */
    protected abstract void onGPSLocationChanged(Location location);

    /**
     * Set action bar title
     */
    protected void setActionBarTitle(String title) {
        m_actionBar.setTitle(title);
    }

    /**
     * Initialize all views in the ActionBar
     */
    protected void initActionBar(int title) {
        // Defaults to showing the Up affordance.
        this.initActionBar(title, true);
    }

    /**
     * Initialize all views in the ActionBar
     */
    protected void initActionBar(int title, boolean bShowBtn) {
        m_actionBar = (ActionBar) findViewById(R.id.actionbar);
        m_actionBar.setTitle(title);

        // Unlike BaseActivity, map screens always use the refresh menu. Refresh clicks go to the
        // abstract refreshActivity, which every map screen must implement.
        getMenuInflater().inflate(R.menu.menu_actionbar_refresh, m_actionBar.asMenu());

        m_actionBar.setDisplayShowHomeEnabled(true);
        m_actionBar.setDisplayHomeAsUpEnabled(bShowBtn);
    }

    protected abstract void refreshActivity();

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.actionbar_item_home:
                // Up
                Intent upIntent = this.getMenuUpIntent();
                if (null != upIntent) {
                    // CLEAR_TOP closes the screens above an existing copy of the target. With a
                    // null Up intent, Home behaves like Back.
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(upIntent);
                } else {
                    super.onBackPressed();
                }
                break;
            case R.id.actionbar_item_refresh:
                // Refresh
                refreshActivity();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Checked on every resume, so while the GPS provider is off the prompt reappears each time
        // the screen comes back, including on return from the settings screen it opens.
        if (!m_googleLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_gps_disabled_title)
                    .setMessage(R.string.dialog_gps_disabled_text).setCancelable(true)
                    .setPositiveButton(R.string.dialog_setup, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        // Declining closes the dialog and finishes the map screen.
                        public void onClick(final DialogInterface dialog, final int id) {
                            if (!BaseBaiduMapActivity.this.isFinishing()) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();

            if (!BaseBaiduMapActivity.this.isFinishing()) {
                try {
                    alert.show();
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // active the location service: network
        try {
            // Each provider is requested in its own try, so a missing or refused provider does not
            // stop the others. All three share one listener, with a minimum interval of 5000 ms
            // and a minimum distance of 10 m.
            m_googleLocMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10,
                    m_googleLocListener);
        } catch (Exception e2) {
            Log.d(TAG, "Location requestUpdates error: " + e2.getMessage());
        }

        // active the location service: passive
        try {
            m_googleLocMgr.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 5000, 10,
                    m_googleLocListener);
        } catch (Exception e2) {
            Log.d(TAG, "Location requestUpdates error: " + e2.getMessage());
        }

        // active the location service: gps
        try {
            m_googleLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10,
                    m_googleLocListener);
        } catch (Exception e2) {
            Log.d(TAG, "Location requestUpdates error: " + e2.getMessage());
        }

        // 启动BMapManager
        if (m_mapMgr != null) {
            try {
                // The Baidu manager is started on each resume. Its location listener is registered
                // only while the app-wide isGoogleGPS flag is false, since once the flag is set
                // only Android fixes are used.
                m_mapMgr.start();
                if (!DortezaApp.isGoogleGPS()) {
                    m_locMgr.requestLocationUpdates(m_locListener);
                }
            } catch (Exception e2) {
                Log.d(TAG, "Location requestUpdates error: " + e2.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        // disable the location service
        m_googleLocMgr.removeUpdates(m_googleLocListener);

        // 关闭BMapManager
        if (m_mapMgr != null) {
            // Stopping mirrors onResume: the Baidu listener is removed only under the same
            // isGoogleGPS condition it was added with.
            m_mapMgr.stop();
            if (!DortezaApp.isGoogleGPS()) {
                m_locMgr.removeUpdates(m_locListener);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * 将国标坐标转换成百度坐标
     */
    protected GeoPoint getBaiduGeoPoint(GeoPoint geoPoint) {
        // With isGoogleGPS set, points are treated as coming from Android location and pass
        // through fromGcjToBaidu and bundleDecode to get Baidu map coordinates. Otherwise the
        // point came from Baidu location and is returned unchanged.
        if (DortezaApp.isGoogleGPS()) {// 将国标坐标转换成百度坐标
            return CoordinateConvert.bundleDecode(CoordinateConvert
                    .fromGcjToBaidu(geoPoint));
        } else {
            // 百度转百度
            return geoPoint;
        }
    }

    /**
     * The alert dialog
     */
    protected void showAlert(int titleId, int msgId) {
        // Unlike BaseActivity's showAlert, acknowledging here only closes the dialog and never
        // ends the process.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
                .setMessage(getString(msgId))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_acknowledge, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();

        if (!BaseBaiduMapActivity.this.isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The "UP" menu intent
     */
    protected abstract Intent getMenuUpIntent();

    /**
     * Google Location listener for map
     */
    private class GoogleLocationListener implements LocationListener {
        // //////////////////////////////////////////////////////////////////
        // Location Listener
        //
        public void onLocationChanged(Location loc) {
            // Null fixes are ignored, leaving m_currentLoc as it was.
            if (null != loc) {
                // The first Android fix sets the app-wide isGoogleGPS flag and removes the Baidu
                // listener. While that flag stays set, only Android fixes update the location and
                // getBaiduGeoPoint converts coordinates.
                if (!DortezaApp.isGoogleGPS()) {
                    DortezaApp.setGoogleGPS(true);
                    m_locMgr.removeUpdates(m_locListener);
                    Log.i(TAG, "Google GPS service is active, Baidu GPS service disabled.");
                }

                m_currentLoc = loc;
                // Both m_currentLoc and GPSUtils are updated, so a map screen created later starts
                // from this fix in its onCreate.
                GPSUtils.setCurrentLoc(loc);
                Log.v(TAG, "Location changed: Lat: " + loc.getLatitude() + " Lng: "
                        + loc.getLongitude() + " with provider: " + loc.getProvider());

                onGPSLocationChanged(loc);
            }
        }

        /*
         * 用于监视定位提供者状态的变化
         */
        public void onStatusChanged(String provider, int status, Bundle extras) {
            String statusString = "";
            // Statuses other than the three handled leave the label empty and the flags unchanged.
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

        private void _setProviderStatus(String provider, boolean status) {
            // Only the GPS and network provider names are tracked; the passive provider and any
            // other name are ignored.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                m_bGPS = status;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                m_bWIFI = status;
            }
        }

        public void onProviderDisabled(String provider) {
            Log.v(TAG, provider + " disabled");
            _setProviderStatus(provider, false);
        }

        public void onProviderEnabled(String provider) {
            Log.v(TAG, provider + " enabled");
            _setProviderStatus(provider, true);
        }
    }

    /**
     * 百度GPS
     */
    private class BaiduLocationListener implements com.baidu.mapapi.LocationListener {

        /**
         * Same update path as the Android listener, but this listener never changes the
         * isGoogleGPS flag.
         */
        public void onLocationChanged(Location loc) {
            if (null != loc) {
                m_currentLoc = loc;
                GPSUtils.setCurrentLoc(loc);
                Log.v(TAG,
                        "Location changed (baidu): Lat: " + loc.getLatitude() + " Lng: "
                                + loc.getLongitude() + " with provider: " + loc.getProvider());

                onGPSLocationChanged(loc);
            }
        }
    }
}
