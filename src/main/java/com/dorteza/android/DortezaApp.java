/*
 * Holds process-wide state for the app. On creation it records the version name and tracks network
 * connectivity. It copies a bundled database from assets into the database directory, loads
 * location code-to-name pairs into a cache, and seeds the current location into GPSUtils. The
 * database work and the location lookup run in two AsyncTasks so onCreate returns quickly, which
 * means getLocationName can see an empty cache early on. A static reference to the instance lets
 * the static Baidu map listener reach a context, and the Baidu map manager is created on first
 * request and destroyed in onTerminate.
 */
package com.dorteza.android;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import asia.sonix.android.orm.Abatis;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.GingerbreadLastLocationFinder;
import com.dorteza.android.util.ILastLocationFinder;
import com.dorteza.android.util.LegacyLastLocationFinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

/**
 * Application for Dorteza Client Application
 * 
 */
public class DortezaApp extends Application {
	/**
	 * Set in onCreate; BaiduMapListener reads it, so its callbacks need onCreate to have run.
	 */
	static DortezaApp app;
	
	protected static String TAG = "DortezaApp";
	
	/**
	 * These flags are computed once, when the class loads, from the running SDK level.
	 */
	public static boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;	
	public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;	
	
	private static String versionName = "";
	/**
	 * Becomes true only when _prepareDB finds the database directory missing.
	 */
	private static boolean m_bFirstStart = false;
	/**
	 * Becomes true when reading locations in initDB throws SQLiteException; nothing resets it.
	 */
	private static boolean m_bDBCorrupt = false;
	/**
	 * Synchronized because InitDBTask fills it on a background thread while getLocationName may
	 * read it from other threads.
	 */
	private static Map<String, String> m_locationCache = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * Starts false, is set true by the scan in onCreate, and is then kept current by
	 * m_connReceiver.
	 */
	private static boolean m_bConnected = false;
	private static boolean m_bGoogleGPS = false;
	/**
	 * Assigned on a background thread by LastBestLocTask, so it stays null until that task has
	 * run.
	 */
	private ILastLocationFinder m_lastLocationFinder;

	public BMapManager m_BMapMgr = null;
	boolean m_bBaiduKeyCorrect = true;

	/**
	 * Only the active network counts here, unlike the onCreate scan, which checks every network.
	 */
	private BroadcastReceiver m_connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMgr.getActiveNetworkInfo();
			// No active network means we are disconnected
			m_bConnected = info != null && info.isConnected();
		}		
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
				
		app = this;
		
		// Try to get current application version name
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "0.0.0";
		}
		
		// Get connectivity info and register the ConnectionChangeReceiver
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// One connected network of any type is enough to set the flag; this loop never sets it
		// back to false.
		if(connMgr != null) {
			NetworkInfo[] infoList = connMgr.getAllNetworkInfo();
			if(infoList != null){
				for(NetworkInfo info : infoList){
					if(info.isConnected()){
						m_bConnected = true;
					}
				}
			}
		}		
		// Registered after the initial scan so that later connectivity broadcasts override the
		// scanned value.
		registerReceiver(m_connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Initialize the DB in another thread
		new InitDBTask().execute();
		
		// Initialize the use current location function in a task
		new LastBestLocTask().execute();
	}

	/**
	 * Initialize the local data base and populate Location cache
	 */
	public void initDB() {	
		// The asset must be copied before Abatis opens the file, or the query below runs against
		// whatever file is already there.
		_prepareDB("dorteza_crypted");
		
		Abatis sqlMap = new Abatis(this, "dorteza_crypted");
		try {
			List<com.dorteza.android.bean.Location> locations = sqlMap.executeForBeanList("getLocations", null,
					com.dorteza.android.bean.Location.class);
			for(com.dorteza.android.bean.Location loc: locations) {
				// If a code appears twice, the later row's name replaces the earlier one.
				m_locationCache.put(loc.getCode(), loc.getName());
			}
			Log.d(TAG, "Location cache populated: " + locations.size());
		} catch(SQLiteException ex) {
			// Only SQLiteException is caught, so the cache stays empty or partly filled and
			// getLocationName falls back accordingly.
			m_bDBCorrupt = true;
			Log.e(TAG, "Failed to populate location cache from DB!");
		}
	}
	
	public static boolean isFirstStart() {
		return m_bFirstStart;
	}

	public static boolean isDBCorrupted() {
		return m_bDBCorrupt;
	}
	
	public boolean isConnected(){
		return m_bConnected;
	}

	public BMapManager getBaiduMapMgr() {
		// The first call creates and initializes the manager with BaiduMapListener, and later
		// calls return that same instance.
		if (m_BMapMgr == null) {
			m_BMapMgr = new BMapManager(this);
			m_BMapMgr.init("YOUR_BAIDU_MAP_KEY",
					new BaiduMapListener());
		}

		return m_BMapMgr;
	}
	
	@Override
	public void onTerminate() {
		if (m_BMapMgr != null) {
			m_BMapMgr.destroy();
			// Cleared so that a later getBaiduMapMgr call would build a new manager instead of
			// returning a destroyed one.
			m_BMapMgr = null;
		}
		m_lastLocationFinder.cancel();
		super.onTerminate();
	}
	
	/**
	 * Helper function to prepare data base
	 * 
	 * @param dbName
	 */
	private void _prepareDB(String dbName) {
		String dbfile = dbName + ".db";
		String destPath;
		
		try{
			// The parent of the database path is the app's database directory, where the copy is
			// written.
			destPath = getDatabasePath(dbfile).getParent();
			File dir = new File(destPath);
			if (!dir.exists()){
				// Means this is the first time that the app is launched.
				m_bFirstStart = true;
				dir.mkdirs();
			}

			// Copy the data base file from the assets into destPath
			InputStream dbStream = this.getBaseContext().getAssets().open(dbfile);
			// Each call writes over any existing file of the same name with the asset's contents.
			OutputStream dbOS = new FileOutputStream(destPath + "/" + dbfile);
			_copyDB(dbStream, dbOS);

			Log.d(TAG, "DB successfully created: " + dbfile);
		}catch(Exception ex){
			Log.e(TAG, "Failed to prepare DB " + dbfile + ": " + ex.getMessage());
		}
	}
	
	/**
	 * 
	 * @param inStream - InputStream
	 * @param outStream - OutputStream
	 * @throws IOException
	 */
	private void _copyDB(InputStream inStream, OutputStream outStream) throws IOException {
		byte[] buf = new byte[1024];
		int len;
		
		// read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written as
		// 1024, 1024 and 452 bytes.
		while ((len = inStream.read(buf)) > 0) {
			outStream.write(buf, 0, len);
		}
		
		inStream.close();
		outStream.close();
	}
	
	private class InitDBTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... param) {
			initDB();
			
			return null;
		}
	}
		
	private class LastBestLocTask extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... param) {
			// Gingerbread and later devices get GingerbreadLastLocationFinder, and older ones get
			// the legacy finder.
			m_lastLocationFinder = (SUPPORTS_GINGERBREAD) ? new GingerbreadLastLocationFinder(DortezaApp.this)
															: new LegacyLastLocationFinder(DortezaApp.this);		
			// The listener is attached before the query, so a later fix from the finder still
			// reaches GPSUtils.
			m_lastLocationFinder.setChangedLocationListener(m_oneShotLastLocationUpdateListener);
						
			Location lastKnownLocation = null;
			try {
				lastKnownLocation = m_lastLocationFinder.getLastBestLocation(Integer.MAX_VALUE, Long.MIN_VALUE);
			} catch(Exception ex) {
				// Ignored; the current location simply stays unknown
			}
			
			// Only a non-null result is stored, so a failed lookup leaves any earlier location in
			// GPSUtils untouched.
			if (lastKnownLocation != null){
				GPSUtils.setCurrentLoc(lastKnownLocation);
			}
			
			return null;
		}
	}
	
	/**
	 * Pushes each non-null fix into GPSUtils; the provider and status callbacks do nothing.
	 */
	protected LocationListener m_oneShotLastLocationUpdateListener = new LocationListener(){
		public void onLocationChanged( Location loc ){			
			if ( loc != null ) GPSUtils.setCurrentLoc(loc);
		}
		
		public void onProviderDisabled( String provider ){}
		public void onProviderEnabled( String provider ){}
		public void onStatusChanged( String provider, int status, Bundle extras ){}
	};
	
	public static boolean isGoogleGPS(){
		return m_bGoogleGPS;
	}
	
	public static void setGoogleGPS(boolean bUseGoogle){
		m_bGoogleGPS = bUseGoogle;
	}
	
	public static boolean hasGoogleMapLib(){
		boolean libLoaded = false;
		
		try {
            // Loading the Google Maps class by name shows whether that library is on the device;
            // ClassNotFoundException leaves the result false.
            Class.forName("com.google.android.maps.MapView");
            libLoaded = true;
        } catch (ClassNotFoundException e) {
        }
		
		return libLoaded;
	}
	
	public String getLocationName(String locCode){
		// An empty cache, because InitDBTask has not finished or the DB read failed, yields the
		// default-location string for any code.
		if(m_locationCache.size() == 0) {
			return getResources().getString(R.string.system_default_location);
		}
		
		// Once the cache has entries, an unknown code gives "" rather than null.
		return (m_locationCache.get(locCode) == null) ?  "" : m_locationCache.get(locCode);
	}
	
	public String getVersionName(){
		return versionName;
	}
	
	public static class BaiduMapListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// A toast is shown for every network-state callback, whatever iError holds.
			Toast.makeText(app.getApplicationContext(), 
					app.getApplicationContext().getString(R.string.system_network_error),
					Toast.LENGTH_LONG).show();
		}
	
		@Override
		public void onGetPermissionState(int iError) {
			// 300: the map key was rejected
			if (iError == 300) {
				Toast.makeText(app.getApplicationContext(), 
						app.getApplicationContext().getString(R.string.system_baidu_map_key_error),
						Toast.LENGTH_LONG).show();
				// Written on the shared instance through the static app field, since this listener
				// class is static.
				app.m_bBaiduKeyCorrect = false;
			}
		}
	}

}
