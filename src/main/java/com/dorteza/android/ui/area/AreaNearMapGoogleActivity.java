/*
 * Shows places near the user on a Google map, under a two-tab action bar whose first tab opens the
 * list screen. Places come either from a "places" Parcelable array in the starting intent or from
 * a JSON request built from a location, sent on the first GPS fix or when the activity is
 * refreshed. _drawMap starts the request, _drawCurrentMarker centres the map and adds the user's
 * marker, and _drawMapOverlays adds one balloon per place and zooms to fit them. m_bDoneMapInit
 * stops repeat fetches on later GPS updates, a single tap on the map closes open balloons, and
 * m_places is handed on to the list tab.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.markupartist.android.widget.ActionBar;
import com.readystatesoftware.maps.OnSingleTapListener;
import com.readystatesoftware.maps.TapControlledMapView;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.area.map.GMapBalloonItemizedOverlay;
import com.dorteza.android.ui.area.map.GMapBalloonOverlayItem;
import com.dorteza.android.ui.area.map.GMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseGoogleMapActivity;
import com.dorteza.android.util.CollectionUtils;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.ReadJSONTask;

import java.util.Timer;
import java.util.TimerTask;

public class AreaNearMapGoogleActivity extends BaseGoogleMapActivity implements ActionBar.TabListener  {
    /**
     * Set after both tabs exist, so selection callbacks fired while adding them are ignored by
     * onTabSelected.
     */
    private boolean m_bDoneTabInit = false;
    /**
     * True once places are given or a request has been sent; plain GPS updates then do nothing,
     * and only refreshActivity fetches. A null fetch result sets it back to false so the next GPS
     * update tries again.
     */
    private boolean m_bDoneMapInit = false;

    TapControlledMapView m_mapView;
    MapController m_mapController;
    GMapBalloonItemizedOverlay<GMapBalloonOverlayItem> m_itemizedOverlay;
    /**
     * Places currently shown; replaced by every non-null fetch result and handed to the list tab.
     */
    private Place[] m_places;

    private ProgressDialog m_loadingDialog;
    /**
     * Holds the restored state only until _drawMapOverlays has read the focused balloon index from
     * it.
     */
    private Bundle m_savedInstanceState;
    /**
     * Starting zoom used by _drawCurrentMarker; replaced by whatever zoomToSpan selects once
     * places are drawn.
     */
    int m_zoom = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved before super.onCreate because overlays may first be drawn much later, when the
        // fetch returns.
        m_savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_area_near_map_google);

        initActionBar(R.string.title_map);
        m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = m_actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(this);
        m_actionBar.addTab(tab, false);

        tab = m_actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(this);
        m_actionBar.addTab(tab, true);

        m_bDoneTabInit = true;

        m_mapView = (TapControlledMapView)findViewById(R.id.google_mapview);
        m_mapController = m_mapView.getController();
        // move zoom controls to the right side
        m_mapView.setBuiltInZoomControls(true);
        // Full-width params with right gravity place the built-in zoom buttons at the right edge
        // of the map.
        FrameLayout.LayoutParams zoomParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        ZoomControls controls = (ZoomControls)m_mapView
            .getZoomButtonsController().getZoomControls();
        controls.setGravity( Gravity.RIGHT);
        controls.setLayoutParams(zoomParams);

        m_mapView.setSatellite(false);

        // A tap on open map closes every balloon; returning true marks the tap as handled.
        m_mapView.setOnSingleTapListener(new OnSingleTapListener() {
            @Override
            public boolean onSingleTap(MotionEvent e) {
                if(m_itemizedOverlay!=null)
                    m_itemizedOverlay.hideAllBalloons();
                return true;
            }
             });

        // Places handed in by the caller are drawn straight away and no request is sent.
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("places");
        if(parcelables!=null && parcelables.length>0) {
            m_places = CollectionUtils.getObjectArrayFromParcebles(parcelables,
                    new Place[parcelables.length]);
        }

        // With nothing handed in, a cancelable loading dialog waits for the fetch; without a
        // current fix, onGPSLocationChanged starts it later.
        if(m_places==null) {

            m_loadingDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.system_network_loading), false, true);

            if(GPSUtils.getCurrentLoc() != null)
                _drawMap(GPSUtils.getCurrentLoc(), false);
        } else {
            // Marks the map as drawn so the first GPS update doesn't fetch over the handed-in
            // places.
            m_bDoneMapInit=true;

            _drawCurrentMarker(GPSUtils.getCurrentLoc());
            _drawMapOverlays();
            // reapply the zoom level after a short delay
            final Timer timer = new Timer();
            timer.schedule(new TimerTask () {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Runs on the UI thread one second after drawing; exceptions are
                                // swallowed.
                                m_mapController.setZoom(m_zoom);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            },1000);
        }
    }

    @Override
    protected Intent getMenuUpIntent() {
        return new Intent(this, HomeActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the map tab (index 1) back into selection on return, since choosing the list tab
        // left that tab selected; index 1 is a no-op in onTabSelected.
        m_actionBar.selectTab(m_actionBar.getTabAt(1));
    }

    @Override
    protected void onGPSLocationChanged(Location loc) {
        // Passes false, so only the first fix that arrives before any request starts a fetch.
        _drawMap(loc, false);
    }

    @Override
    protected void refreshActivity() {
        // Without a known location a refresh is skipped entirely.
        if(GPSUtils.getCurrentLoc() != null)
            _drawMap(GPSUtils.getCurrentLoc(), true);
    }

    /**
     * With bRefresh true, every overlay (the user's marker too) is removed and a new fetch always
     * starts; with false, a fetch starts only if m_bDoneMapInit is false. The result is handled in
     * onPostExecute, after the request finishes in the background.
     */
    private void _drawMap(Location loc, boolean bRefresh) {

        if(bRefresh) {
            m_loadingDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.system_network_loading), false, true);

            if(m_itemizedOverlay!=null)
                m_itemizedOverlay.hideAllBalloons();

            m_mapView.getOverlays().clear();
        }

        if(!m_bDoneMapInit || bRefresh) {
            _drawCurrentMarker(loc);

            // jd carries the longitude and wd the latitude, as plain degrees.
            String url = "http://api.tripguide.example/mobile/area_near.ydd?jd="+loc.getLongitude()+"&wd="+loc.getLatitude();

            new ReadJSONTask(Place[].class) {
                @Override
                protected void onPreExecute() { }

                @Override
                protected void onPostExecute(Object result) {
                    // A null result is taken as a network failure: the dialog closes and an alert
                    // appears unless the activity is finishing, and m_bDoneMapInit is cleared.
                    if (result == null) {
                        if(!isFinishing()) {
                            if(m_loadingDialog!=null) {
                                try {
                                    m_loadingDialog.dismiss();
                                } catch (Exception e) {}
                            }
                            showAlert(R.string.dialog_network_failed_title,
                                    R.string.dialog_network_failed_text);
                        }
                        m_bDoneMapInit=false;
                    } else {
                        m_places = (Place[])result;
                        Log.d(TAG, m_places.length+" places found near: "+ String.valueOf(loc));
                        // An empty array only shows the not-found alert; the map keeps just the
                        // user's marker.
                        if (m_places.length == 0) // no place returned
                            showAlert(R.string.dialog_area_map_not_found_title,
                                    R.string.dialog_area_map_not_found_text);
                        else if(m_mapView.getOverlays()!=null)
                            _drawMapOverlays();

                        if(!isFinishing() && m_loadingDialog!=null) {
                            try {
                                m_loadingDialog.dismiss();
                            } catch (Exception e) {}
                        }
                    }
                }
            }.execute(url);

            // Set right after sending, before the answer comes back, so GPS updates in between
            // can't start a second request.
            m_bDoneMapInit = true;
        }
    }

    private void _drawCurrentMarker(Location loc) {
        if(loc != null) {
            // Degrees are scaled to the millionths GeoPoint takes and truncated, e.g. longitude
            // 116.404 becomes 116404000.
            GeoPoint point = new GeoPoint(
                    (int)(loc.getLatitude()*1E6),
                    (int)(loc.getLongitude()*1E6));
            m_mapController.setCenter(point);
            m_mapController.setZoom(m_zoom);

            // draw your current location marker
            GMapMarkerOverlay currentMarkerOverlay = new GMapMarkerOverlay(point,
                    R.drawable.map_current);
            m_mapView.getOverlays().add(currentMarkerOverlay);
        }
    }

    private void _drawMapOverlays() {
        // Rebuilt on each draw; on refresh _drawMap has already cleared the previous one from the
        // map.
        m_itemizedOverlay = new GMapBalloonItemizedOverlay<GMapBalloonOverlayItem>(
                getResources().getDrawable(R.drawable.map_marker), m_mapView);

        // Not added to the map: it repeats the marker points and adds the user's point purely so
        // its spans cover all of them.
        GMapBalloonItemizedOverlay<GMapBalloonOverlayItem> dummyItemizedOverlay =
                new GMapBalloonItemizedOverlay<GMapBalloonOverlayItem>(
                        getResources().getDrawable(R.drawable.map_marker), m_mapView);

        for(Place place : m_places) {
            // Places whose distance is null are left off the map and out of the zoom span.
            if(place.getDistance()!=null) {
                GMapBalloonOverlayItem overlayItem = new GMapBalloonOverlayItem(
                        new GeoPoint((int)(place.getLatitude()*1E6),
                        (int)(place.getLongitude()*1E6)),
                        place.getName(),
                        place.getDistanceInKM()+getResources().getString(R.string.area_km),
                        place.getPhotopath(), place);
                m_itemizedOverlay.addOverlay(overlayItem);

                dummyItemizedOverlay.addOverlay(new GMapBalloonOverlayItem(
                        new GeoPoint((int)(place.getLatitude()*1E6),
                        (int)(place.getLongitude()*1E6)),
                        "", "", "", null));
            }
        }

        m_mapView.getOverlays().add(m_itemizedOverlay);

        Location curLoc = GPSUtils.getCurrentLoc();
        // The user's point widens the span, so the user stays on screen with the places; e.g. user
        // at 39.88 and places up to 39.95 give a latitude span of 70000.
        if(curLoc!=null)
            dummyItemizedOverlay.addOverlay(new GMapBalloonOverlayItem(
                    new GeoPoint((int)(curLoc.getLatitude()*1E6),
                    (int)(curLoc.getLongitude()*1E6)),
                    "", "", "", null));

        // zoomToSpan picks the level that fits both spans; the map centre is left as
        // _drawCurrentMarker set it.
        m_mapController.zoomToSpan(
                dummyItemizedOverlay.getLatSpanE6(),
                dummyItemizedOverlay.getLonSpanE6());

        // Stores the chosen level so the delayed reset in onCreate restores it.
        m_zoom = m_mapView.getZoomLevel();

        // focus if save state
        if(m_savedInstanceState!=null) {
            // Applied to the first redraw after a restore only: a refresh brings other places.
            int idx = m_savedInstanceState.getInt("overlay_item_focused", -1);
            m_savedInstanceState = null;
            if(idx>=0) {
                m_itemizedOverlay.setFocus(m_itemizedOverlay.getItem(idx));
                m_mapController.setCenter(m_itemizedOverlay.getItem(idx).getPoint());
            }
        }
    }

    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the index only while a balloon is focused; otherwise the restore reads -1 and
        // focuses nothing.
        if(m_itemizedOverlay!=null && m_itemizedOverlay.getFocus()!=null)
            outState.putInt("overlay_item_focused",
                    m_itemizedOverlay.getLastFocusedIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab) {
        if(m_bDoneTabInit) {
            switch(tab.getPosition()) {
            case 0:
                // Starts the list screen, passing the places shown here when any are loaded.
                Intent listIntent = new Intent(this, AreaNearListActivity.class);
                if(m_places!=null)
                    listIntent.putExtra("places", m_places);
                startActivity(listIntent);
                break;
            case 1:
                break;
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab) {
    }
}
