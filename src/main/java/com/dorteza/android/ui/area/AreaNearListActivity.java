/*
 * Lists areas near the current location, with a second tab that opens a map screen. Places passed
 * in the "places" intent extra are shown at once. Without them, the list comes from the current
 * GPS fix through onGPSLocationChanged and refreshActivity, which fetch nearby places as JSON for
 * the fix's longitude and latitude. m_bDoneMapInit stops later location updates from fetching
 * again after the first request, while a refresh always fetches behind a loading dialog.
 * m_isChina, settled from the first known location, decides between the Google and Baidu map
 * screens when the map tab is picked, and m_places is passed on to that screen.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.base.BaseGPSActivity;
import com.dorteza.android.ui.base.ImgTxtListAdapter;
import com.dorteza.android.ui.base.ImgTxtListItem;
import com.dorteza.android.util.CollectionUtils;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.ReadJSONTask;

import java.util.ArrayList;

public class AreaNearListActivity extends BaseGPSActivity implements
		ActionBar.TabListener {

	private Place[] m_places;
	private ImgTxtListAdapter m_listAdapter;

	private ListView m_listView;
	private View m_gpsLoadingView;
	private ProgressDialog m_loadingDialog;

	/**
	 * onTabSelected returns early until this is set, so selections made while the tabs are still
	 * being added in onCreate start nothing.
	 */
	private boolean m_bDoneTabInit = false;
	/**
	 * True once a fetch has been started or places came from the intent. A failed fetch resets it,
	 * so the next location update tries again.
	 */
	private boolean m_bDoneMapInit = false;
	private int m_isChina = -1;  //-1:unknown, 0:not china, 1:china

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_near_list);
		initActionBarWithMenu(R.string.title_map, R.menu.menu_actionbar_refresh);

		// tab navigation
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		m_actionBar.addTab(
				m_actionBar.newTab().setText(R.string.area_map_tab_list)
						.setTabListener(this), true);
		m_actionBar.addTab(
				m_actionBar.newTab().setText(R.string.area_map_tab_map)
						.setTabListener(this), false);
		m_bDoneTabInit = true;

		m_gpsLoadingView = findViewById(R.id.gps_loading_msg);

		// init list
		m_listView = (ListView) findViewById(R.id.area_near_list);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Place place = m_places[position];

				if (place != null) {
					Intent intent = new Intent(AreaNearListActivity.this,
							AreaDetailActivity.class);
					intent.putExtra("place", place);
					startActivity(intent);
				}
			}
		});

		// A non-empty array from the intent is copied into a typed Place array and takes the place
		// of a fetch.
		Parcelable[] parcels = getIntent().getParcelableArrayExtra("places");
		if (parcels != null && parcels.length > 0) {
			m_places = CollectionUtils.getObjectArrayFromParcebles(parcels, new Place[parcels.length]);
		}
		
		// 1 if the current location is in China, else 0; unknown until there is a location
		if (GPSUtils.getCurrentLoc() != null)
			m_isChina = GPSUtils.isChinaLocation(this) ? 1 : 0;

		// With no passed places and no location yet, the list stays empty until
		// onGPSLocationChanged runs.
		if (m_places == null) {
			if (GPSUtils.getCurrentLoc() != null) {
				onGPSLocationChanged(GPSUtils.getCurrentLoc());
			}
		} else {
			m_bDoneMapInit = true;
			_populateList();
		}
	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, AreaHomeActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reselecting the list tab fires onTabSelected with position 0, which matches no case, so
		// nothing is started.
		m_actionBar.selectTab(m_actionBar.getTabAt(0));
		if (!m_app.isConnected()) {
			showNoConnectionAlert();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideNoConnectionAlert();
	}

	@Override
	protected void onGPSLocationChanged(Location loc) {
		if (m_isChina < 0){ //unknown
			m_isChina = GPSUtils.isChinaLocation(this, true) ? 1 : 0;
		}
		_buildList(loc, false);
	}

	@Override
	protected void refreshActivity() {
		if (GPSUtils.getCurrentLoc() != null) {
			_buildList(GPSUtils.getCurrentLoc(), true);
		}
	}

	/**
	 * Builds the list for a location. A refresh shows a cancelable loading dialog and always
	 * fetches. Otherwise a fetch happens only while no earlier fetch has started: the first
	 * location update fetches, and later ones do nothing.
	 */
	private void _buildList(Location loc, boolean bRefresh) {
		if (bRefresh) {
			m_loadingDialog = ProgressDialog.show(this, "", getResources().getString(
					R.string.system_network_loading), false, true);
		}

		if (!m_bDoneMapInit || bRefresh) {
			// The longitude is sent as jd and the latitude as wd.
			String url = "http://api.tripguide.example/mobile/area_near.ydd?jd="
					+ loc.getLongitude() + "&wd="
					+ loc.getLatitude();
	
			new ReadJSONTask(Place[].class) {
				@Override
				protected void onPreExecute() {
				}
	
				@Override
				protected void onPostExecute(Object result) {
					// no network connection
					if (result == null) {
						if (!isFinishing()) {
							if (m_loadingDialog != null) {
								try {
									m_loadingDialog.dismiss();
								} catch (Exception e) {
								}
							}
							showAlert(R.string.dialog_network_failed_title,
									R.string.dialog_network_failed_text);
						}
						// Cleared so the next location update retries the fetch.
						m_bDoneMapInit = false;
					} else {
						Place[] places = (Place[]) result;
						Log.d(TAG, places.length + " places found near: " + loc);
						// An empty result only raises an alert; any rows already shown stay in
						// place, with the places that they open.
						if (places.length == 0) {
							showAlert(R.string.dialog_area_map_not_found_title,
					        		  R.string.dialog_area_map_not_found_text);
						} else {
							m_places = places;
							_populateList();
						}
						if (m_loadingDialog != null && !isFinishing()){
							try {
								m_loadingDialog.dismiss();
							} catch (Exception e) {
							}
						}
					}
				}
			}.execute(url);
			// Set as soon as the request starts, before its result, so updates arriving while it
			// runs do not start another fetch.
			m_bDoneMapInit = true;
		}
	}

	/**
	 * update list view adapter
	 */
	private void _populateList() {
		if (m_places == null)
			return;

		ArrayList<ImgTxtListItem> list = new ArrayList<ImgTxtListItem>(
				m_places.length);
		for (Place place : m_places) {
			// The second text is the distance in km when the server supplied one, else the parent
			// area name, else nothing.
			list.add(new ImgTxtListItem(place.getName(),
					(place.getDistance() == null ? 
						(place.getParentName() != null ? place.getParentName() : "") : 
						(place.getDistanceInKM() + getResources().getString(R.string.area_km)))
						+ " >", place
							.getPhotopath()));
		}
		if (m_listAdapter == null) {
			m_listAdapter = new ImgTxtListAdapter(this,
					R.layout.layout_listitem_img_txt, list);
			m_listView.setAdapter(m_listAdapter);
		} else {
			m_listAdapter.updateItems(list);
			m_listAdapter.notifyDataSetChanged();
		}

		// The first populated list replaces the GPS loading message; after that, the visibility is
		// left as it is.
		if (m_listView.getVisibility() == View.GONE) {
			m_gpsLoadingView.setVisibility(View.GONE);
			m_listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		if (!m_bDoneTabInit)
			return;
		switch (tab.getPosition()) {
		case 1:
			Intent intent;
			// The Google map is used only when its library is present and the location is not
			// known to be in China, so an unknown location (-1) also goes to Google.
			if (DortezaApp.hasGoogleMapLib() && m_isChina != 1){
				intent = new Intent(this,
						AreaNearMapGoogleActivity.class);
			} else {
				intent = new Intent(this,
						AreaNearMapBaiduActivity.class);
			}
			// The current places are passed on as the "places" extra only when there are some.
			if (m_places != null) {
				intent.putExtra("places", m_places);
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {
	}
}
