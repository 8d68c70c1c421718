/*
 * Shows the device's current location as a marker on a Google map, with two action bar tabs that
 * switch between normal and satellite views. The location is read from GPSUtils only at create
 * time and on refresh; GPS updates are ignored here. The built-in zoom controls are stretched to
 * the map's width and aligned to the right.
 */
package com.dorteza.android.ui.help;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.maps.TapControlledMapView;
import com.dorteza.android.R;
import com.dorteza.android.ui.area.map.GMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseGoogleMapActivity;
import com.dorteza.android.util.GPSUtils;

public class HelpMapGoogleActivity extends BaseGoogleMapActivity implements ActionBar.TabListener {

    TapControlledMapView			m_mapView;
    MapController					m_mapController;

    /**
     * Guards onTabSelected, since adding a selected tab can call the listener before m_mapView is
     * assigned.
     */
    private boolean m_bDoneTabInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_map_google);

        initActionBar(R.string.help_home_title);
        // tab navigation mode
        m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The first tab is added already selected, matching the non-satellite view set below.
        m_actionBar.addTab(m_actionBar.newTab().setText(R.string.help_map_tab_normal)
                .setTabListener(this), true);
        m_actionBar.addTab(m_actionBar.newTab().setText(R.string.help_map_tab_satellite)
                .setTabListener(this), false);

        m_bDoneTabInit = true;

        m_mapView = (TapControlledMapView) findViewById(R.id.google_mapview);
        m_mapController = m_mapView.getController();

        m_mapView.setBuiltInZoomControls(true);
        // Full width with right gravity places the zoom buttons at the right edge.
        final FrameLayout.LayoutParams zoomParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The zoom controller only exists after setBuiltInZoomControls(true), so this must follow
        // that call.
        final ZoomControls controls = (ZoomControls) m_mapView.getZoomButtonsController()
                .getZoomControls();
        controls.setGravity(Gravity.RIGHT);
        controls.setLayoutParams(zoomParams);

        m_mapView.setSatellite(false);

        // With no cached location an alert is shown and the map stays without a marker.
        if(GPSUtils.getCurrentLoc() == null) {
            showAlert(R.string.dialog_empty_cur_loc_title, R.string.dialog_empty_cur_loc_text);
        }else{
            _drawCurrentMarker(GPSUtils.getCurrentLoc());
        }
    }

    @Override
    protected Intent getMenuUpIntent() {
        return new Intent(this, HelpHomeActivity.class);
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onGPSLocationChanged(Location loc) {
    }

    @Override
    protected void refreshActivity(){
        // Clearing first keeps repeated refreshes from stacking current-location markers.
        m_mapView.getOverlays().clear();
        _drawCurrentMarker(GPSUtils.getCurrentLoc());
    }

    private void _drawCurrentMarker(Location loc){
        if(loc != null){
            // Degrees are scaled to integer microdegrees, so 116.4074 becomes 116407400, and the
            // point is used as is.
            final GeoPoint currentPoint = new GeoPoint(
                    (int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));
            m_mapController.setCenter(currentPoint);
            // Zoom level 13 is applied each time the marker is drawn, so a refresh also resets the
            // user's zoom.
            m_mapController.setZoom(13);

            final GMapMarkerOverlay currentMarkerOverlay = new GMapMarkerOverlay(currentPoint, R.drawable.map_current);
            m_mapView.getOverlays().add(currentMarkerOverlay);
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab) {
        if (m_bDoneTabInit) {
            // Tab 0 is the normal map and tab 1 the satellite map, in the order they were added.
            switch (tab.getPosition()) {
                case 0:
                    m_mapView.setSatellite(false);
                    break;

                case 1:
                    m_mapView.setSatellite(true);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab) {
    }

}
