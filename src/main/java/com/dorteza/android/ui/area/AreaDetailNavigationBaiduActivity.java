/*
 * Shows a place on a Baidu map and, when a tab is picked, asks Baidu's search service for a
 * driving or walking route from the current GPS position to that place. onCreate turns the place
 * and the current location into microdegree GeoPoints, draws a single marker and adds the two
 * tabs. Tab selection sets m_navType and calls _doNavigationSearch, which opens a progress dialog
 * and starts the search. Results arrive in NavigationSearchListener, which swaps the map overlays
 * for the route, zooms to fit start and end, appends the distance to the title and closes the
 * dialog. refreshActivity either redraws the marker or reruns the current search.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.map.BMapBalloonItemizedOverlay;
import com.dorteza.android.ui.area.map.BMapBalloonOverlayItem;
import com.dorteza.android.ui.area.map.BMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseBaiduMapActivity;
import com.dorteza.android.util.GPSUtils;

public class AreaDetailNavigationBaiduActivity extends BaseBaiduMapActivity
implements ActionBar.TabListener {

	MapView m_mapView;
	MapController m_mapController;

	MKSearch m_search;

	/**
	 * Route start in Baidu coordinates; stays null if no location was known in onCreate, and is
	 * re-read from GPS before every search.
	 */
	GeoPoint m_startPoint;
	GeoPoint m_endPoint;

	private Place m_place;

	/**
	 * Non-null only while a search is pending; _doNavigationSearch creates it and the listener
	 * callbacks dismiss and clear it.
	 */
	private ProgressDialog m_loadingDialog;

	private String m_title;

	/**
	 * Guards onTabSelected so tab callbacks that arrive before both tabs are added start no
	 * search.
	 */
	private boolean m_bDoneTabInit = false;

	/**
	 * Tabs only ever set 1 or 3; it stays 0 until the first tab selection, so refreshActivity just
	 * redraws the marker until then.
	 */
	private int m_navType = 0; // 0,index; 1,driving; 2 transport; 3,walking

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_detail_navigation_baidu);
		initActionBar(R.string.title_map);
		m_place = getIntent().getParcelableExtra("place");
		m_title = m_place.getName()
				+ getResources().getString(R.string.area_detail_navigation);
		setActionBarTitle(m_title);

		// m_mapMgr comes from the base class and is the same manager later handed to
		// MKSearch.init.
		super.initMapActivity(m_mapMgr);

		m_mapView = (MapView) findViewById(R.id.baidu_mapview);
		m_mapController = m_mapView.getController();
		m_mapView.setBuiltInZoomControls(true);
		m_mapView.setSatellite(false);

		_drawPlace();

		// navigation
		m_search = new MKSearch();
		m_search.init(m_mapMgr, new NavigationSearchListener());

		// Degrees become integer microdegrees, e.g. 39.915 becomes 39915000; the cast truncates
		// toward zero.
		m_endPoint = new GeoPoint((int) (m_place.getBaiduLatitude() * 1E6),
				(int) (m_place.getBaiduLongitude() * 1E6));

		Location curLoc = GPSUtils.getCurrentLoc();
		if (curLoc == null) {
			// Without a location only an alert is shown; tab selection checks for a location
			// again, so no search runs with a null start.
			showAlert(R.string.dialog_empty_cur_loc_title,
					R.string.dialog_empty_cur_loc_text);
		} else {
			// The raw GPS position passes through getBaiduGeoPoint from the base class before
			// being used as the route start.
			m_startPoint = getBaiduGeoPoint(new GeoPoint((int) (curLoc
					.getLatitude() * 1E6), (int) (curLoc.getLongitude() * 1E6)));
		}

		// tab navigation
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tabs are added with false so neither starts selected; position 0 is car and position 1
		// is walk, matching the switch in onTabSelected.
		m_actionBar.addTab(
				m_actionBar
						.newTab()
						.setText(
								R.string.area_detail_nav_tab_car)
						.setTabListener(this), false);
		m_actionBar.addTab(
				m_actionBar
						.newTab()
						.setText(
								R.string.area_detail_nav_tab_walk)
						.setTabListener(this), false);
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
		Location curLoc = GPSUtils.getCurrentLoc();
		// With no mode chosen only the marker is redrawn; otherwise the start is refreshed and the
		// same search rerun, and with no location nothing happens.
		if (m_navType == 0) {
			_drawPlace();
		} else if (curLoc != null) {
			m_startPoint = getBaiduGeoPoint(new GeoPoint((int) (curLoc
					.getLatitude() * 1E6), (int) (curLoc.getLongitude() * 1E6)));
			_doNavigationSearch(m_navType);
		}
	}

	private void _drawPlace() {
		GeoPoint point = new GeoPoint(
				(int) (m_place.getBaiduLatitude() * 1E6),
				(int) (m_place.getBaiduLongitude() * 1E6));

		m_mapController.setCenter(point);
		// Single spots zoom to 16, anything else to the wider 12.
		m_mapController.setZoom(m_place.isSpot() ? 16 : 12);

		BMapMarkerOverlay currentMarkerOverlay = new BMapMarkerOverlay(point,
				R.drawable.map_marker);

		// Clearing first drops any route overlay, so only the place marker remains.
		if (m_mapView.getOverlays() != null) {
			m_mapView.getOverlays().clear();
			m_mapView.getOverlays().add(currentMarkerOverlay);
		}
		m_mapView.invalidate();
	}

	/**
	 * index 1 runs a driving search, 2 a transit search, 3 a walking search.
	 */
	private void _doNavigationSearch(int index) {
		setActionBarTitle(m_title);

		// An open dialog from an earlier search is reused, so quick tab switches do not stack
		// dialogs.
		if (m_loadingDialog == null) {
			m_loadingDialog = ProgressDialog.show(this, "",
					getResources().getString(R.string.system_network_loading),
					false, true);
		}

		MKPlanNode start = new MKPlanNode();
		start.pt = m_startPoint;

		MKPlanNode end = new MKPlanNode();
		end.pt = m_endPoint;

		switch (index) {
		case 1:
			m_search.setDrivingPolicy(0);
			m_search.drivingSearch(null, start, null, end);
			break;
		case 2:
			m_search.setTransitPolicy(4);
			m_search.transitSearch(m_place.getName(), start, end);
			break;
		case 3:
			m_search.setDrivingPolicy(1);
			m_search.walkingSearch(null, start, null, end);
		}
	}

	/**
	 * Only the driving, transit and walking callbacks act; each either draws the first route or
	 * shows a failure alert, and closes the loading dialog.
	 */
	private class NavigationSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {
			// A null result means the search failed: close the dialog and alert, unless the
			// activity is already finishing.
			if (result == null) {
				if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
					return;
				}

				if (m_loadingDialog != null) {
					// dismiss is wrapped so an exception from a dialog whose window is gone is
					// ignored; the field is cleared either way so the next search makes a new
					// dialog.
					try {
						m_loadingDialog.dismiss();
					} catch (Exception ignore) {
					}

					m_loadingDialog = null;
				}

				showAlert(R.string.dialog_nav_failed_title,
						R.string.dialog_nav_failed_text);
				return;
			}

			if (m_mapView != null) {
				RouteOverlay routeOverlay = new RouteOverlay(
						AreaDetailNavigationBaiduActivity.this, m_mapView);

				// Only the first route of the first plan is drawn; if either is missing the map is
				// left as is, but the dialog is still closed below.
				if (result.getPlan(0) != null && result.getPlan(0).getRoute(0) != null) {
					routeOverlay.setData(result.getPlan(0).getRoute(0));
					if (m_mapView.getOverlays() != null) {
						m_mapView.getOverlays().clear();
						m_mapView.getOverlays().add(routeOverlay);
					}
					
					m_mapView.invalidate();

					// The map pans to the start point the result reports before the zoom fits both
					// ends.
					m_mapController.animateTo(result.getStart().pt);

					// set optimal zoom level
					_setOptimalZoomLevel();

					_setDistanceTitle(result.getPlan(0).getRoute(0).getDistance());
				}
			}

			// Skips touching the dialog once the activity is finishing.
			if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
				return;
			}

			if (m_loadingDialog != null) {
				try {
					m_loadingDialog.dismiss();
				} catch (Exception ignore) {
				}

				m_loadingDialog = null;
			}
		}

		@Override
		public void onGetPoiResult(MKPoiResult poiResult, int type, int error) {

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {
			if (result == null) {
				if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
					return;
				}

				if (m_loadingDialog != null) {
					try {
						m_loadingDialog.dismiss();
					} catch (Exception ignore) {
					}

					m_loadingDialog = null;
				}

				showAlert(R.string.dialog_nav_failed_title,
						R.string.dialog_nav_failed_text);
				return;
			}

			// Transit draws the whole first plan, while the distance still comes from its first
			// route.
			TransitOverlay transitOverlay = new TransitOverlay(
					AreaDetailNavigationBaiduActivity.this, m_mapView);

			if (result.getPlan(0) != null && result.getPlan(0).getRoute(0) != null) {
				
				transitOverlay.setData(result.getPlan(0));
				if (m_mapView.getOverlays() != null) {
					m_mapView.getOverlays().clear();
					m_mapView.getOverlays().add(transitOverlay);
				}
				
				m_mapView.invalidate();

				m_mapController.animateTo(result.getStart().pt);

				// set optimal zoom level
				_setOptimalZoomLevel();

				_setDistanceTitle(result.getPlan(0).getRoute(0).getDistance());
			}

			if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
				return;
			}

			if (m_loadingDialog != null) {
				try {
					m_loadingDialog.dismiss();
				} catch (Exception ignore) {
				}

				m_loadingDialog = null;
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {
			if (result == null) {
				if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
					return;
				}

				if (m_loadingDialog != null) {
					try {
						m_loadingDialog.dismiss();
					} catch (Exception ignore) {
					}

					m_loadingDialog = null;
				}

				showAlert(R.string.dialog_nav_failed_title,
						R.string.dialog_nav_failed_text);
				return;
			}

			RouteOverlay routeOverlay = new RouteOverlay(
					AreaDetailNavigationBaiduActivity.this, m_mapView);

			// Same flow as the driving callback, but without its m_mapView null check.
			if (result.getPlan(0) != null && result.getPlan(0).getRoute(0) != null) {
				
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				if (m_mapView.getOverlays() != null) {
					m_mapView.getOverlays().clear();
					m_mapView.getOverlays().add(routeOverlay);
				}

				m_mapView.invalidate();
				m_mapController.animateTo(result.getStart().pt);

				// set optimal zoom level
				_setOptimalZoomLevel();
				_setDistanceTitle(result.getPlan(0).getRoute(0).getDistance());
			}

			if (AreaDetailNavigationBaiduActivity.this.isFinishing()) {
				return;
			}

			if (m_loadingDialog != null) {
				try {
					m_loadingDialog.dismiss();
				} catch (Exception ignore) {
				}

				m_loadingDialog = null;
			}
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetRGCShareUrlResult(String shareUrl, int error) {

		}

		// set the zoom level to the optimal
		private void _setOptimalZoomLevel() {
			// This overlay is never added to the map; it holds the start and end points only so
			// its lat/lon spans can drive zoomToSpan.
			BMapBalloonItemizedOverlay zoomOverlay = new BMapBalloonItemizedOverlay(
					getResources().getDrawable(R.drawable.map_marker),
					m_mapView);
			zoomOverlay
					.addOverlay(new BMapBalloonOverlayItem(m_startPoint, "",
							"", "", null));
			zoomOverlay.addOverlay(new BMapBalloonOverlayItem(m_endPoint, "",
					"", "", null));

			m_mapController.zoomToSpan(zoomOverlay.getLatSpanE6(),
					zoomOverlay.getLonSpanE6());
		}

		/**
		 * Values above 1000 go to the km string with integer division, e.g. 2500 gives 2; exactly
		 * 1000 goes to the m string unchanged.
		 */
		private void _setDistanceTitle(int distance) {
			if (distance > 1000) {
				setActionBarTitle(m_title
						+ " "
						+ String.format(
								getResources()
										.getString(
												R.string.area_detail_nav_distance_km),
								distance / 1000));
			} else {
				setActionBarTitle(m_title
						+ " "
						+ String.format(
								getResources()
										.getString(
												R.string.area_detail_nav_distance_m),
								distance));
			}
		}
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
		// Without a current location tab selection does nothing and m_navType keeps its value.
		if (m_bDoneTabInit && curLoc != null) {

			switch (tab.getPosition()) {
			case 0:
				// driving navigation
				if (m_navType != 1) {
					m_navType = 1;

					m_startPoint = getBaiduGeoPoint(new GeoPoint((int) (curLoc
							.getLatitude() * 1E6), (int) (curLoc
							.getLongitude() * 1E6)));

					_doNavigationSearch(m_navType);
				}

				break;
			case 1:
				// walking navigation
				if (m_navType != 3) {
					m_navType = 3;

					m_startPoint = getBaiduGeoPoint(new GeoPoint((int) (curLoc
							.getLatitude() * 1E6), (int) (curLoc
							.getLongitude() * 1E6)));

					_doNavigationSearch(m_navType);
				}

				break;
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {

	}

}
