/*
 * Shows a place and its neighbor or sub-area places on a Google map, with a list tab that hands
 * off to the list activity. onCreate reads the place, neighbors and subarea flag from the intent,
 * sets up tabs with the map tab selected, and configures the map view and its zoom controls. It
 * draws the place marker, then one balloon marker per neighbor. _drawMapOverlays fits the camera
 * to the neighbors' span and stores the zoom and center in m_zoom and m_center, which a one-shot
 * timer and refreshActivity reapply. Choosing the list tab starts the list activity with the same
 * extras.
 */
package com.dorteza.android.ui.area;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.maps.TapControlledMapView;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.map.GMapBalloonItemizedOverlay;
import com.dorteza.android.ui.area.map.GMapBalloonOverlayItem;
import com.dorteza.android.ui.area.map.GMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseGoogleMapActivity;
import com.dorteza.android.util.CollectionUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AreaDetailNeighborsGoogleActivity extends BaseGoogleMapActivity implements ActionBar.TabListener {

	private Place m_place;
	/**
	 * Null when the intent carries no neighbors or an empty array; onCreate then shows an alert
	 * instead of drawing.
	 */
	private Place[] m_neighbors;
	/**
	 * Raised only after both tabs exist, so the selection events fired while adding them don't
	 * launch an activity.
	 */
	private boolean m_bDoneTabInit = false;
	/**
	 * Requires nonzero latitude and longitude, and is also cleared for country areas.
	 */
	private boolean m_bPlaceHasLoc = false;
	private boolean m_bSubArea = false;
	
    MapView m_mapView;
    MapController m_mapController;
	GMapBalloonItemizedOverlay<GMapBalloonOverlayItem> m_itemizedOverlay;
	/**
	 * Null until _drawMapOverlays sets it; refreshActivity skips centering on it while null.
	 */
	GeoPoint m_center;
	/**
	 * Initial zoom for the current marker, replaced by the level zoomToSpan reaches.
	 */
	int m_zoom = 12;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_detail_neighbors_google);
		
		initActionBar(R.string.title_map);
		
		m_place = getIntent().getParcelableExtra("place");
		m_bPlaceHasLoc = (m_place.getLatitude() != 0 && m_place.getLongitude() != 0);
		// A country area is treated as having no location, so no current marker is drawn and the
		// map centers on the neighbors instead.
		m_bPlaceHasLoc = !m_place.isCountryArea() && m_bPlaceHasLoc;
		
		Parcelable[] pars = getIntent().getParcelableArrayExtra("neighbors");
		if (pars != null && pars.length > 0) {
			// Converts the Parcelable array into a Place array of matching length.
			m_neighbors = CollectionUtils.getObjectArrayFromParcebles(pars, new Place[pars.length]);
		}
		m_bSubArea = getIntent().getBooleanExtra("subarea", false);
		
		if (m_bSubArea)
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_subareas));
		else
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_neighbors));
		
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Tab positions are fixed here: list at 0, map at 1, which onResume and onTabSelected
		// depend on.
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(this), false);
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(this), true);
		m_bDoneTabInit = true;
   	    
    	// init Google map
	    m_mapView = (TapControlledMapView) findViewById(R.id.google_mapview);
	    m_mapController = m_mapView.getController();
	    m_mapView.setBuiltInZoomControls(true);

	    FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    // The built-in zoom controls are fetched from the zoom button controller and laid out full
	    // width, right-aligned.
	    ZoomControls zoom = (ZoomControls) m_mapView.getZoomButtonsController().getZoomControls();
	    zoom.setGravity(Gravity.RIGHT);
	    zoom.setLayoutParams(parms);
	    m_mapView.setSatellite(false);
		
		// Without neighbors, no overlays or timer are created and m_zoom stays 12.
		if (m_neighbors == null)
			showAlert(R.string.dialog_area_neighbors_not_found_title, 
					  R.string.dialog_area_neighbors_not_found_text);
		else {
			// The current marker sets center and zoom 12 first; _drawMapOverlays then replaces the
			// zoom with the fitted one.
			_drawCurrentMarker();
			_drawMapOverlays();
			
			// reset the zoom once more after a short delay
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
			    public void run() {
			    	// Cancels the timer from inside its task so it fires only once and its thread
			    	// ends.
			    	timer.cancel();
			    	runOnUiThread(new Runnable() {
			    		public void run() {
					    	try {
								// Posted to the UI thread one second after creation to reapply
								// the fitted zoom. Failures are ignored.
								m_mapController.setZoom(m_zoom);
							} catch (Exception e) {
								// Don't report potential exceptions
							}
			    		}
			    	});
			    }
			};
			// The task runs on the timer thread after 1000 ms and posts the zoom call to the UI
			// thread.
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
		// Prefers the place's own position, then the neighbors' center; the fitted zoom is set
		// either way.
		if (m_bPlaceHasLoc)
	        m_mapController.setCenter(new GeoPoint((int)(m_place.getLatitude()*1E6), (int)(m_place.getLongitude()*1E6)));
		else if (m_center != null)
	        m_mapController.setCenter(m_center);
        m_mapController.setZoom(m_zoom);
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	private void _drawCurrentMarker() {
        // Setup overlay for marking down the current place
        if (m_bPlaceHasLoc) {
	        // Coordinates become integer microdegrees: degrees times 1E6, truncated, for example
	        // 22.3193 gives 22319300.
	        GeoPoint point = new GeoPoint(
	        		(int)(m_place.getLatitude()*1E6), 
	        		(int)(m_place.getLongitude()*1E6));
	        m_mapController.setCenter(point);
	        m_mapController.setZoom(m_zoom);                
	        
	        // establish a marker overlay for indicating my current place (lat/lon)
	        GMapMarkerOverlay currentMarkerOverlay = new GMapMarkerOverlay(point, R.drawable.map_current_place);
	        List<Overlay> overlays = m_mapView.getOverlays();
	        // Added ahead of the neighbor overlay in the map's overlay list.
	        overlays.add(currentMarkerOverlay);
        }
	}
	
	private void _drawMapOverlays() {
		Drawable drawable = this.getResources().getDrawable(R.drawable.map_marker);
		// The visible overlay, whose items carry name, distance text, photo path and Place for
		// balloons.
		m_itemizedOverlay = new GMapBalloonItemizedOverlay<GMapBalloonOverlayItem>(drawable, m_mapView);
		
		Drawable drawable2 = this.getResources().getDrawable(R.drawable.map_marker);
		// A second overlay with the same points and empty content, used only to measure; it is
		// never added to the map.
		GMapBalloonItemizedOverlay<GMapBalloonOverlayItem> tmpOverlays = 
			new GMapBalloonItemizedOverlay<GMapBalloonOverlayItem>(drawable2, m_mapView);
		
		for (Place p : m_neighbors) {
			// Distance text is empty when getDistance is null, otherwise the km value plus the
			// unit string.
			GMapBalloonOverlayItem item = new GMapBalloonOverlayItem(
					new GeoPoint((int)(p.getLatitude()*1e6), (int)(p.getLongitude()*1e6)), 
					p.getName(), 
					p.getDistance() == null ? "" :
						(p.getDistanceInKM() + getResources().getString(R.string.area_km)), 
					p.getPhotopath(), 
					p);
			m_itemizedOverlay.addOverlay(item);
			// Item without balloon content, only used to compute the span and center
			GMapBalloonOverlayItem item2 = new GMapBalloonOverlayItem(
					new GeoPoint((int)(p.getLatitude()*1e6), (int)(p.getLongitude()*1e6)), "", "", "", null);
			tmpOverlays.addOverlay(item2);
		}

		m_mapView.getOverlays().add(m_itemizedOverlay);
		// Use tmpOverlays here, since the current place marker is not in tmpOverlays
		m_mapController.zoomToSpan(tmpOverlays.getLatSpanE6(), tmpOverlays.getLonSpanE6());
		// Reads back the level zoomToSpan picked so later calls can reapply it.
		m_zoom = m_mapView.getZoomLevel();
		m_center = tmpOverlays.getCenter();
	    
        // Keeps the place-centered view from _drawCurrentMarker when the place has a location.
        if (!m_bPlaceHasLoc)
            m_mapController.setCenter(m_center);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		// Guards against the tab selection events raised during setup in onCreate.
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
				// Forwards the same array and subarea flag so the list shows the same places.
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
