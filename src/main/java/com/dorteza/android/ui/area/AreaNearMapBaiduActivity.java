/*
 * Shows places near the user on a Baidu map, under a two-tab action bar whose first tab opens the
 * list screen. Places come either from a "places" Parcelable array in the starting intent or from
 * a JSON request built from a location, sent on the first GPS fix or on refresh. _drawMap starts
 * the request, _drawCurrentMarker centres the map and adds the user's marker, and _drawMapOverlays
 * adds one balloon per place and zooms to fit them. m_bDoneMapInit keeps later GPS updates from
 * fetching again, and m_places is handed on to the list tab.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.area.map.BMapBalloonItemizedOverlay;
import com.dorteza.android.ui.area.map.BMapBalloonOverlayItem;
import com.dorteza.android.ui.area.map.BMapMarkerOverlay;
import com.dorteza.android.ui.base.BaseBaiduMapActivity;
import com.dorteza.android.util.CollectionUtils;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.ReadJSONTask;

import java.util.Timer;
import java.util.TimerTask;

public class AreaNearMapBaiduActivity extends BaseBaiduMapActivity implements ActionBar.TabListener {
    /**
     * Set only after both tabs are added, so onTabSelected ignores any selection that fires while
     * the action bar is being built.
     */
    private boolean m_bDoneTabInit = false;
    /**
     * True once places are given or a request has been sent; while true a plain GPS update draws
     * nothing and only a refresh fetches. Reset to false when a fetch returns null, so the next
     * GPS update retries.
     */
    private boolean m_bDoneMapInit = false;

    MapView m_mapView;
    MapController m_mapController;
    BMapBalloonItemizedOverlay<BMapBalloonOverlayItem> m_itemizedOverlay;
    /**
     * Places currently shown; replaced by each non-null fetch result and passed to the list tab.
     */
    private Place[] m_places;

    private ProgressDialog m_loadingDialog;

    /**
     * Kept only until the first _drawMapOverlays call reads the focused balloon index from it.
     */
    private Bundle m_savedInstanceState;
    /**
     * Zoom used when centring on the user; overwritten with the level zoomToSpan picks, which the
     * delayed reset in onCreate then re-applies.
     */
    int m_zoom = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate because the first overlays may be drawn later, when the
        // fetch answers.
        m_savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_area_near_map_baidu);

        initActionBar(R.string.title_map);
        m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = m_actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(this);
        m_actionBar.addTab(tab, false);

        tab = m_actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(this);
        m_actionBar.addTab(tab, true);
        m_bDoneTabInit = true;

        this.initMapActivity(m_mapMgr);

        m_mapView = (MapView)findViewById(R.id.baidu_mapview);

        m_mapController = m_mapView.getController();
        m_mapView.setBuiltInZoomControls(true);
        m_mapView.setSatellite(false);

        // Places handed in by the caller are drawn at once with no network request.
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("places");
        if(parcelables!=null && parcelables.length>0) {
            m_places = CollectionUtils.getObjectArrayFromParcebles(parcelables,
                    new Place[parcelables.length]);
        }

        // With no places, a cancelable loading dialog stays up until the fetch answers; with no
        // fix yet, the fetch waits for onGPSLocationChanged.
        if(m_places==null) {
            m_loadingDialog = ProgressDialog.show(this, "",
                    getResources().getString(R.string.system_network_loading), false, true);

            if(GPSUtils.getCurrentLoc() != null)
                _drawMap(GPSUtils.getCurrentLoc(), false);
        } else {
            // Marking the map as drawn keeps the first GPS update from replacing the handed-in
            // places.
            m_bDoneMapInit=true;

            _drawCurrentMarker(GPSUtils.getCurrentLoc());
            _drawMapOverlays();

            // Re-applies the zoom chosen from the span one second later. The TimerTask posts it
            // to the UI thread, and any exception it hits is discarded.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask () {
                @Override
                public void run() {
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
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
        // Re-selects the map tab (index 1) on return, since picking the list tab left that tab
        // selected; position 1 does nothing in onTabSelected.
        m_actionBar.selectTab(m_actionBar.getTabAt(1));
    }

    @Override
    protected void onGPSLocationChanged(Location loc) {
        // Fetches only while no request has been sent yet; later fixes leave the map unchanged.
        _drawMap(loc, false);
    }

    @Override
    protected void refreshActivity() {
        // Refresh needs a known location; without one it does nothing.
        if(GPSUtils.getCurrentLoc() != null)
            _drawMap(GPSUtils.getCurrentLoc(), true);
    }

    /**
     * bRefresh true clears every overlay, the user's marker included, and always fetches; false
     * fetches only while m_bDoneMapInit is false. The request runs in the background and the map
     * is drawn in onPostExecute.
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

            // Longitude goes in jd and latitude in wd, both in the degrees Location reports.
            String url = "http://api.tripguide.example/mobile/area_near.ydd?jd="+loc.getLongitude()+"&wd="+loc.getLatitude();

            new ReadJSONTask(Place[].class) {
                @Override
                protected void onPreExecute() { }

                @Override
                protected void onPostExecute(Object result) {
                    // A null result counts as a network failure: the dialog is dismissed and an
                    // alert shown unless the activity is finishing.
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
                        Log.d(TAG, m_places.length+" places found near: "+loc);
                        // An empty array shows the not-found alert and leaves only the user's
                        // marker on the map.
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

            // Set as soon as the request is sent, before it answers, so GPS updates arriving
            // meanwhile don't send a second one.
            m_bDoneMapInit = true;
        }
    }

    private void _drawCurrentMarker(Location loc) {
        if(loc != null) {
            // Location is in degrees and GeoPoint in millionths of a degree, e.g. 39.915 becomes
            // 39915000; getBaiduGeoPoint converts the point before it is used on the Baidu map.
            GeoPoint point = getBaiduGeoPoint(new GeoPoint(
                    (int)(loc.getLatitude()*1E6),
                    (int)(loc.getLongitude()*1E6)));
            m_mapController.setCenter(point);
            m_mapController.setZoom(m_zoom);

            // draw your current location marker
            BMapMarkerOverlay currentMarkerOverlay = new BMapMarkerOverlay(point,
                    R.drawable.map_current);
            m_mapView.getOverlays().add(currentMarkerOverlay);
        }
    }

    private void _drawMapOverlays() {
        // A new overlay is made on every draw; a refresh has already cleared the old one from the
        // map.
        m_itemizedOverlay = new BMapBalloonItemizedOverlay<BMapBalloonOverlayItem>(
                getResources().getDrawable(R.drawable.map_marker), m_mapView);

        // Never added to the map; it holds the same points plus the user's point only to measure
        // the span to zoom to.
        BMapBalloonItemizedOverlay<BMapBalloonOverlayItem> dummyItemizedOverlay =
                new BMapBalloonItemizedOverlay<BMapBalloonOverlayItem>(
                getResources().getDrawable(R.drawable.map_marker), m_mapView);

        for(Place place : m_places) {
            // Places without a distance get no marker and don't count toward the zoom span.
            if(place.getDistance()!=null) {
                BMapBalloonOverlayItem overlayItem = new BMapBalloonOverlayItem(
                        new GeoPoint((int)(place.getBaiduLatitude()*1E6),
                        (int)(place.getBaiduLongitude()*1E6)),
                        place.getName(),
                        place.getDistanceInKM()+getResources().getString(R.string.area_km),
                        place.getPhotopath(), place);
                m_itemizedOverlay.addOverlay(overlayItem);

                dummyItemizedOverlay.addOverlay(new BMapBalloonOverlayItem(
                        new GeoPoint((int)(place.getBaiduLatitude()*1E6),
                        (int)(place.getBaiduLongitude()*1E6)),
                        "", "", "", null));
            }
        }

        m_mapView.getOverlays().add(m_itemizedOverlay);


        Location curLoc = GPSUtils.getCurrentLoc();
        if(curLoc!=null)
            dummyItemizedOverlay.addOverlay(new BMapBalloonOverlayItem(
                    getBaiduGeoPoint(new GeoPoint((int)(curLoc.getLatitude()*1E6),
                    (int)(curLoc.getLongitude()*1E6))),
                    "", "", "", null));

        // Fits both spans on screen; e.g. places at latitudes 39.90 and 39.95 give a latitude span
        // of 50000.
        m_mapController.zoomToSpan(
                dummyItemizedOverlay.getLatSpanE6(),
                dummyItemizedOverlay.getLonSpanE6());

        // Reads back the level zoomToSpan chose, so later centring keeps it instead of the default
        // 12.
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

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the focused balloon's index only when one is focused; _drawMapOverlays refocuses
        // and centres on it after recreation.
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
                // Opens the list screen, handing it the places shown here if any have been loaded.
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
