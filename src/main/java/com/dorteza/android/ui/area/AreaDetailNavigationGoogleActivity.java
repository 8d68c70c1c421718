/*
 * Shows a place on a Google map with a marker and hands directions off to the Google Maps app.
 * Each tab builds a maps.google.com directions URL from the current GPS position to the place,
 * with dirflg d for driving or w for walking, and launches it; if the app cannot be started an
 * alert is shown. The place's own latitude and longitude are used, not its Baidu coordinates, and
 * refreshActivity only redraws the marker.
 */
package com.dorteza.android.ui.area;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.maps.TapControlledMapView;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.map.GMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseGoogleMapActivity;
import com.dorteza.android.util.GPSUtils;

public class AreaDetailNavigationGoogleActivity extends BaseGoogleMapActivity
		implements ActionBar.TabListener {

	MapView m_mapView;
	MapController m_mapController;

	private Place m_place;

	private String m_title;

	/**
	 * Guards onTabSelected so tab callbacks before both tabs are added launch nothing.
	 */
	private boolean m_bDoneTabInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_detail_navigation_google);
		initActionBar(R.string.title_map);

		m_place = getIntent().getParcelableExtra("place");

		m_title = m_place.getName()
				+ getResources().getString(R.string.area_detail_navigation);
		setActionBarTitle(m_title);

		m_mapView = ((TapControlledMapView) findViewById(R.id.google_mapview));
		m_mapController = m_mapView.getController();
		m_mapView.setBuiltInZoomControls(true);

		// The zoom controls are stretched to full width with right gravity, so the buttons sit at
		// the right edge.
		FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		ZoomControls zoomControls = (ZoomControls) m_mapView
				.getZoomButtonsController().getZoomControls();
		zoomControls.setGravity(Gravity.RIGHT);
		zoomControls.setLayoutParams(zoomParams);

		m_mapView.setSatellite(false);

		_drawPlace();

		// tab navigation
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		m_actionBar.addTab(
				m_actionBar.newTab()
						.setText(R.string.area_detail_nav_tab_car)
						.setTabListener(this), false);
		m_actionBar.addTab(
				m_actionBar.newTab()
						.setText(R.string.area_detail_nav_tab_walk)
						.setTabListener(this), false);
		// Tab positions are 0 for car and 1 for walk, matching the switch in onTabSelected.
		m_bDoneTabInit = true;
	}

	@Override
	protected Intent getMenuUpIntent() {
		Intent intent = new Intent(this, AreaDetailActivity.class);
		intent.putExtra("place", m_place);
		return intent;
	}

	@Override
	protected void onGPSLocationChanged(Location loc) {

	}

	@Override
	protected void refreshActivity() {
		_drawPlace();
	}

	private void _drawPlace() {
		// Degrees become integer microdegrees, e.g. 35.68 becomes 35680000; the cast truncates
		// toward zero.
		GeoPoint point = new GeoPoint((int) (m_place.getLatitude() * 1E6),
				(int) (m_place.getLongitude() * 1E6));

		m_mapController.setCenter(point);
		// Single spots zoom to 16, anything else to the wider 12.
		m_mapController.setZoom(m_place.isSpot() ? 16 : 12);

		GMapMarkerOverlay currentMarkerOverlay = new GMapMarkerOverlay(point,
				R.drawable.map_marker);

		m_mapView.getOverlays().clear();
		m_mapView.getOverlays().add(currentMarkerOverlay);
		m_mapView.invalidate();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		Location curLoc = GPSUtils.getCurrentLoc();
		// Without a current location selecting a tab does nothing.
		if (m_bDoneTabInit && curLoc != null) {
			Intent intent;
			switch (tab.getPosition()) {
			case 0:
				// driving mode
				intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="
								+ curLoc.getLatitude() + ","
								+ curLoc.getLongitude() + "&daddr="
								+ m_place.getLatitude() + ","
								+ m_place.getLongitude() + "&dirflg=d"));
				// Naming the Maps activity makes the intent explicit, so a missing Maps app raises
				// ActivityNotFoundException instead of opening another handler.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				// The launched directions screen is kept out of the back stack and the recent-apps
				// list.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				try {
					startActivityForResult(intent, 0);
				} catch (ActivityNotFoundException e) {
					showAlert(R.string.dialog_nav_google_failed_title,
							R.string.dialog_nav_google_failed_text);
				}
				break;
			case 1:
				// walking mode
				intent = new Intent(
						android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?saddr="
								+ curLoc.getLatitude() + ","
								+ curLoc.getLongitude() + "&daddr="
								+ m_place.getLatitude() + ","
								+ m_place.getLongitude() + "&dirflg=w"));
				// Walking differs from driving only in dirflg=w.
				intent.setClassName("com.google.android.apps.maps",
						"com.google.android.maps.MapsActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				try {
					startActivityForResult(intent, 0);
				} catch (ActivityNotFoundException e) {
					showAlert(R.string.dialog_nav_google_failed_title,
							R.string.dialog_nav_google_failed_text);
				}
				break;
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {

	}
}
