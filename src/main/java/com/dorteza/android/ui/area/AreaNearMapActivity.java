/*
 * Acts as the map tab's entry screen for nearby areas but shows no map itself. Once a location is
 * known, either in onCreate or on a later location update, it starts the Google map screen when
 * that library is present and the location is not judged to be in China, and the Baidu map screen
 * otherwise. The list tab opens AreaNearListActivity. onResume reselects the map tab with the
 * callbacks off, so coming back launches nothing.
 */
package com.dorteza.android.ui.area;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.base.BaseGPSActivity;
import com.dorteza.android.util.GPSUtils;

public class AreaNearMapActivity extends BaseGPSActivity implements
		ActionBar.TabListener {

	private boolean m_bDoneTabInit = false;
	/**
	 * Stays -1 until a location is known; then the map choice uses it.
	 */
	private int m_isChina = -1;  //-1:unknown, 0:not china, 1:china

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_area_near_map);
		initActionBar(R.string.title_map);
		initNavBar(R.id.navbar_btn_map);

		// tab navigation
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		m_actionBar.addTab(
				m_actionBar.newTab().setText(R.string.area_map_tab_list)
						.setTabListener(this), false);
		m_actionBar.addTab(
				m_actionBar.newTab().setText(R.string.area_map_tab_map)
						.setTabListener(this), true);
		m_bDoneTabInit = true;
		
		if (GPSUtils.getCurrentLoc() != null){
			// 1 if the current location is in China, else 0
			m_isChina = GPSUtils.isChinaLocation(this) ? 1 : 0;
			// With a location already known, this starts the map screen at once.
			onGPSLocationChanged(GPSUtils.getCurrentLoc());
		}
	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, HomeActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Back from the list selects the map tab again, with the tab callbacks off, so that
		// this screen is not started anew.
		m_bDoneTabInit = false;
		m_actionBar.selectTab(m_actionBar.getTabAt(1));
		m_bDoneTabInit = true;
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
			Log.v(TAG, "isChinaLocation:" + (m_isChina == 1));
		}
		
		Intent intent;
		if (DortezaApp.hasGoogleMapLib() && m_isChina != 1){
			intent = new Intent(this,
					AreaNearMapGoogleActivity.class);
		} else {
			intent = new Intent(this,
					AreaNearMapBaiduActivity.class);
		}
		// Each location update starts the chosen map screen again.
		startActivity(intent);
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		if (!m_bDoneTabInit)
			return;
		switch (tab.getPosition()) {
		case 0:
			startActivity(new Intent(this, AreaNearListActivity.class));
			break;
		case 1:
			// Selecting the map tab while the callbacks are on starts a new instance of this
			// screen.
			startActivity(new Intent(this, AreaNearMapActivity.class));
			break;
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {
	}
}
