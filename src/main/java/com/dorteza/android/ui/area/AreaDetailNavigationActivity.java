/*
 * Chooses which map screen shows the place passed in the intent and forwards to it. If a current
 * GPS location is already known at creation, the choice is made at once. Otherwise it happens when
 * the base GPS activity calls onGPSLocationChanged. m_isChina caches the region check as -1 for
 * unknown, 0 for no and 1 for yes, so later calls reuse it.
 */
package com.dorteza.android.ui.area;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.base.BaseGPSActivity;
import com.dorteza.android.util.GPSUtils;

public class AreaDetailNavigationActivity extends BaseGPSActivity {

	private Place m_place;
	private int m_isChina = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * set content for this view
		 */
		setContentView(R.layout.layout_area_detail_navigation);

		/*
		 * init action bar
		 */
		initActionBar(R.string.title_area);

		/*
		 * get place info from intent
		 */
		m_place = getIntent().getParcelableExtra("place");

		/*
		 * action bar title
		 */
		setActionBarTitle(m_place.getName()
				+ getResources().getString(R.string.area_detail_navigation));

		/*
		 * refresh page when GPS loc available
		 */
		if (GPSUtils.getCurrentLoc() != null) {
			// The region is decided from the cached location before forwarding, so
			// onGPSLocationChanged skips its own check.
			m_isChina = GPSUtils.isChinaLocation(this) ? 1 : 0;

			// if cached loc available, go to the target map
			onGPSLocationChanged(GPSUtils.getCurrentLoc());
		}
	}

	@Override
	protected Intent getMenuUpIntent() {
		// The up intent carries the same place, so the detail screen can load it again.
		Intent intent = new Intent(this, AreaDetailActivity.class);
		intent.putExtra("place", m_place);
		return intent;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing connection only shows the alert; the map choice still proceeds.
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
		// The region is computed only while it is still unknown. AreaDetailNavigationBaiduActivity
		// is chosen when the Google map library is missing, or when the device is in China and the
		// place is mainland. For example, with the library present and m_isChina 0, the Google
		// activity opens whatever the place. Each call starts a map activity with the place.
		if (m_isChina < 0) {
			m_isChina = GPSUtils.isChinaLocation(this, true) ? 1 : 0;
		}

		/*
		 * choose map type
		 */
		if ((!DortezaApp.hasGoogleMapLib())
				|| (m_isChina == 1 && m_place.isMainland())) {
			Intent intent = new Intent(this,
					AreaDetailNavigationBaiduActivity.class);
			intent.putExtra("place", m_place);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this,
					AreaDetailNavigationGoogleActivity.class);
			intent.putExtra("place", m_place);
			startActivity(intent);
		}
	}

}
