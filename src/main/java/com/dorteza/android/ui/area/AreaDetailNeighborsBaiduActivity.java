/*
 * Shows a place and its neighbor or sub-area places as markers on a Baidu map, with a list tab
 * that hands off to the list activity. onCreate reads the place, the neighbor array and the
 * subarea flag from the intent, then builds two tabs with the map tab selected. It draws the place
 * marker, then one balloon marker per neighbor. _drawMapOverlays fits the camera to the neighbors
 * and stores the resulting zoom and center in m_zoom and m_center, which a one-shot timer and
 * refreshActivity reapply later. Selecting the list tab starts the list activity with the same
 * extras.
 */
package com.dorteza.android.ui.area;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.map.BMapBalloonItemizedOverlay;
import com.dorteza.android.ui.area.map.BMapBalloonOverlayItem;
import com.dorteza.android.ui.area.map.BMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseBaiduMapActivity;
import com.dorteza.android.util.CollectionUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AreaDetailNeighborsBaiduActivity extends BaseBaiduMapActivity implements ActionBar.TabListener {

	private Place m_place;
	/**
	 * Stays null when the intent has no neighbors extra or an empty one; onCreate then shows an
	 * alert and draws nothing.
	 */
	private Place[] m_neighbors;
	/**
	 * Set only after both tabs are added, so tab selection events raised while the tabs are built
	 * in onCreate don't start an activity.
	 */
	private boolean m_bDoneTabInit = false;
	/**
	 * True only when both raw coordinates are nonzero; a place at exactly 0 in either one counts
	 * as having no location.
	 */
	private boolean m_bPlaceHasLoc = false;
	private boolean m_bSubArea = false;
	
    MapView m_mapView;
    MapController m_mapController;
	BMapBalloonItemizedOverlay<BMapBalloonOverlayItem> m_itemizedOverlay;
	/**
	 * Stays null until _drawMapOverlays runs, so refreshActivity checks it before centering.
	 */
	GeoPoint m_center;
	/**
	 * Starts at 12 and is replaced by the zoom level that zoomToSpan reaches for the neighbors.
	 */
	int m_zoom = 12;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_detail_neighbors_baidu);
		
		initActionBar(R.string.title_map);
		
		m_place = getIntent().getParcelableExtra("place");
		// The check uses the raw coordinates, while drawing uses the Baidu coordinates.
		m_bPlaceHasLoc = (m_place.getLatitude() != 0 && m_place.getLongitude() != 0);
		
		Parcelable[] pars = getIntent().getParcelableArrayExtra("neighbors");
		if (pars != null && pars.length > 0) {
			// Copies the Parcelable array into a Place array of the same length.
			m_neighbors = CollectionUtils.getObjectArrayFromParcebles(pars, new Place[pars.length]);
		}
		m_bSubArea = getIntent().getBooleanExtra("subarea", false);
		
		if (m_bSubArea)
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_subareas));
		else
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_neighbors));
		
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The list tab sits at position 0 and the map tab at position 1; onResume and
		// onTabSelected rely on these positions.
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(this), false);
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(this), true);
		m_bDoneTabInit = true;
   	    
    	// init Baidu map
   	    super.initMapActivity(m_mapMgr);
	    m_mapView = (MapView) findViewById(R.id.baidu_mapview);
	    m_mapController = m_mapView.getController();
	    m_mapView.setBuiltInZoomControls(true);
	    m_mapView.setSatellite(false);
		
		// With no neighbors, no overlay or timer is set up, m_center stays null and m_zoom stays
		// 12.
		if (m_neighbors == null)
			showAlert(R.string.dialog_area_neighbors_not_found_title, 
					  R.string.dialog_area_neighbors_not_found_text);
		else {
			// Order matters: the current marker sets center and zoom 12 first, then
			// _drawMapOverlays overrides the zoom with the fitted level.
			_drawCurrentMarker();
			_drawMapOverlays();
			
			// reset the zoom once more after a short delay
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
			    public void run() {
			    	// Cancelling inside run ends the timer thread after this single run.
			    	timer.cancel();
			    	runOnUiThread(new Runnable() {
			    		public void run() {
					    	try {
								// Runs on the UI thread one second later and reapplies the
								// fitted zoom. Any exception is swallowed.
								m_mapController.setZoom(m_zoom);
							} catch (Exception e) {
								// Don't report potential exceptions
							}
			    		}
			    	});
			    }
			};
			timer.schedule(task, 1000);
		}
	}
	
	@Override
	protected Intent getMenuUpIntent() {
		// Up to the area detail, passing in the place info
		Intent upIntent = new Intent(this, AreaDetailActivity.class);
		upIntent.putExtra("place", m_place);
		return upIntent;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Back from the list leaves the list tab selected, so select the map tab again.
		m_actionBar.selectTab(m_actionBar.getTabAt(1));
	}
	
    @Override
    protected void onGPSLocationChanged(Location location) {
    }

	@Override
	protected void refreshActivity() {
		// Centering prefers the place's Baidu position, then the neighbors' center, and otherwise
		// leaves the center unchanged; the zoom is always reapplied.
		if (m_bPlaceHasLoc)
	        m_mapController.setCenter(new GeoPoint((int)(m_place.getBaiduLatitude()*1E6), (int)(m_place.getBaiduLongitude()*1E6)));
		else if (m_center != null)
	        m_mapController.setCenter(m_center);
        m_mapController.setZoom(m_zoom);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void _drawCurrentMarker() {
        // Setup overlay for marking down the current place
        if (m_bPlaceHasLoc) {
	        // Degrees are scaled to integer microdegrees by multiplying by 1E6 and truncating, for
	        // example 31.2304 becomes 31230400.
	        GeoPoint point = new GeoPoint(
	        		(int)(m_place.getBaiduLatitude()*1E6), 
	        		(int)(m_place.getBaiduLongitude()*1E6));
	        m_mapController.setCenter(point);
	        m_mapController.setZoom(m_zoom);                
	        
	        // establish a marker overlay for indicating my current place (lat/lon)
	        BMapMarkerOverlay currentMarkerOverlay = new BMapMarkerOverlay(point, R.drawable.map_current_place);
	        List<Overlay> overlays = m_mapView.getOverlays();
	        // Added before the neighbor overlay, so it comes earlier in the map's overlay list.
	        overlays.add(currentMarkerOverlay);
        }
	}
	
	private void _drawMapOverlays() {
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);
		// Carries the name, distance text, photo path and Place for each balloon; this is the only
		// neighbor overlay added to the map.
		m_itemizedOverlay = new BMapBalloonItemizedOverlay<BMapBalloonOverlayItem>(drawable, m_mapView);
		
		Drawable drawable2 = this.getResources().getDrawable(R.drawable.map_marker);
		// Holds the same points without balloon content and is never added to the map.
		BMapBalloonItemizedOverlay<BMapBalloonOverlayItem> tmpOverlays = 
			new BMapBalloonItemizedOverlay<BMapBalloonOverlayItem>(drawable2, m_mapView);
		
		for (Place p : m_neighbors) {
			// The distance text is empty when getDistance is null, otherwise the km value followed
			// by the unit string.
			BMapBalloonOverlayItem item = new BMapBalloonOverlayItem(
					new GeoPoint((int)(p.getBaiduLatitude()*1e6), (int)(p.getBaiduLongitude()*1e6)), 
					p.getName(), 
					p.getDistance() == null ? "" : 
						(p.getDistanceInKM() + getResources().getString(R.string.area_km)), 
					p.getPhotopath(), 
					p);
			m_itemizedOverlay.addOverlay(item);
			// Item without balloon content, only used to compute the span and center
			BMapBalloonOverlayItem item2 = new BMapBalloonOverlayItem(
					new GeoPoint((int)(p.getBaiduLatitude()*1e6), (int)(p.getBaiduLongitude()*1e6)), "", "", "", null);
			tmpOverlays.addOverlay(item2);
		}

		m_mapView.getOverlays().add(m_itemizedOverlay);
		// Use tmpOverlays here, since the current place marker is not in tmpOverlays
		m_mapController.zoomToSpan(tmpOverlays.getLatSpanE6(), tmpOverlays.getLonSpanE6());
		// Read back after zoomToSpan so the timer and refreshActivity can reapply the same level.
		m_zoom = m_mapView.getZoomLevel();
		m_center = tmpOverlays.getCenter();
	    
        // When the place has a location, the center set in _drawCurrentMarker is kept.
        if (!m_bPlaceHasLoc)
            m_mapController.setCenter(m_center);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		// Ignores the selection events raised while the tabs are added in onCreate.
		if (m_bDoneTabInit == true) { 
			Intent i = null;
			switch (tab.getPosition()) {
			case 0: // List tab
				i = new Intent(this, AreaDetailNeighborsListActivity.class);
				break;
			case 1: // Map tab
				// do nothing, we're already on this screen
				break;
			}
			if (i != null) {
				i.putExtra("place", m_place);
				// The list activity receives the same array and subarea flag, so it shows the same
				// places.
				i.putExtra("neighbors", m_neighbors);
				if (m_bSubArea)
					i.putExtra("subarea", Boolean.TRUE);
				this.startActivity(i);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {
	}
}
