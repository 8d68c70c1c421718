/*
 * Lists a place's neighbors or sub-areas, each row showing name, distance or parent name, and
 * photo. onCreate reads the place, neighbors and subarea flag from the intent, adds two tabs with
 * the list tab selected, and fills the list. Tapping a row opens the area detail for that
 * neighbor. Selecting the map tab opens the Google or Baidu map activity with the same extras, and
 * onResume and onPause show and hide a no-connection alert.
 */
package com.dorteza.android.ui.area;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.base.BaseActivity;
import com.dorteza.android.ui.base.ImgTxtListAdapter;
import com.dorteza.android.ui.base.ImgTxtListItem;
import com.dorteza.android.util.CollectionUtils;

import java.util.ArrayList;

public class AreaDetailNeighborsListActivity extends BaseActivity implements ActionBar.TabListener {

	private Place m_place;
	/**
	 * Null when the intent has no neighbors or an empty array; the list then gets no adapter and
	 * an alert is shown.
	 */
	private Place[] m_neighbors;
	/**
	 * Set after the tabs are added so setup-time selection events don't start an activity.
	 */
	private boolean m_bDoneTabInit = false;
	private boolean m_bSubArea = false;
	
	private ListView m_listView;
	private ImgTxtListAdapter m_listAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_detail_neighbors_list);
		
		initActionBar(R.string.title_map);
		
		m_place = getIntent().getParcelableExtra("place");
			
		Parcelable[] pars = getIntent().getParcelableArrayExtra("neighbors");
		if (pars != null && pars.length > 0) {
			m_neighbors = CollectionUtils.getObjectArrayFromParcebles(pars, new Place[pars.length]);
		}
		m_bSubArea = getIntent().getBooleanExtra("subarea", false);
		
		if (m_bSubArea)
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_subareas));
		else
			setActionBarTitle(m_place.getName()+getResources().getString(R.string.area_detail_neighbors));
		
		m_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The list tab is at position 0 and selected; the map tab is at position 1.
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(this), true);
		m_actionBar.addTab(m_actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(this), false);
		m_bDoneTabInit = true;
   	    
		// init list
    	m_listView = (ListView)findViewById(R.id.area_detail_neighbors_list);
    	m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes m_neighbors directly, which holds because _populateList
				// builds one row per neighbor in array order.
				Place place = m_neighbors[position];
				if (place != null) {
					Intent i = new Intent(AreaDetailNeighborsListActivity.this, AreaDetailActivity.class);
					i.putExtra("place", place);
					startActivity(i);
				}
			}
    	});
		
		if (m_neighbors == null)
			showAlert(R.string.dialog_area_neighbors_not_found_title, 
					  R.string.dialog_area_neighbors_not_found_text);
		else {
			_populateList();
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
		// Back from the map leaves the map tab selected, so select the list tab again.
		m_actionBar.selectTab(m_actionBar.getTabAt(0));
		// Connectivity is checked on every resume, not only at creation.
		if (!m_app.isConnected())
			showNoConnectionAlert();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides any no-connection alert shown in onResume.
		hideNoConnectionAlert();
	}
	
	private void _populateList() {
		if (m_neighbors != null) {
			ArrayList<ImgTxtListItem> items = new ArrayList<ImgTxtListItem>(m_neighbors.length);
			
			for (Place p : m_neighbors) {
				// The subtitle is the km distance when known, else the parent name or an empty
				// string, and " >" is always appended; with no distance and no parent it is just "
				// >".
				items.add(new ImgTxtListItem(p.getName(), 
						(p.getDistance() == null ? 
								(p.getParentName() != null ? p.getParentName() : "") :
								(p.getDistanceInKM() + getResources().getString(R.string.area_km))) 
								+ " >", 
						p.getPhotopath()));
			}
			
			// The first call creates and attaches the adapter; any later call swaps the items in
			// and notifies the list.
			if (m_listAdapter == null) {
				m_listAdapter = new ImgTxtListAdapter(this, R.layout.layout_listitem_img_txt, items);
				m_listView.setAdapter(m_listAdapter);
			}
			else {
				m_listAdapter.updateItems(items);
				m_listAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab) {
		// Ignores selection events raised while the tabs are being added.
		if (m_bDoneTabInit == true) { 
			Intent i = null;
			switch (tab.getPosition()) {
			case 0: // List tab
				// do nothing, we're already on this screen
				break;
			case 1: // Map tab
				if (DortezaApp.hasGoogleMapLib() && !m_place.isMainland())
					// Google map only for non-mainland places when the Google map library is available
					i = new Intent(this, AreaDetailNeighborsGoogleActivity.class);
				else
					i = new Intent(this, AreaDetailNeighborsBaiduActivity.class);
				break;
			}
			if (i != null) {
				i.putExtra("place", m_place);
				// Passes the same array and subarea flag so the map shows the same places.
				i.putExtra("neighbors", m_neighbors);
				if (m_bSubArea)
					i.putExtra("subarea", Boolean.TRUE);
				startActivity(i);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab) {
	}
}
