/*
 * Lists the locations returned by the getLocationSelections query on the "dorteza_crypted"
 * database. When a row is tapped, it returns that location's code to the caller as the result
 * intent's data and finishes. The rows are built from m_locations in the same order, so a tapped
 * row's position indexes the matching Location directly.
 */
package com.dorteza.android.ui.complain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import asia.sonix.android.orm.Abatis;

import com.dorteza.android.R;
import com.dorteza.android.bean.Location;
import com.dorteza.android.ui.base.BaseActivity;
import com.dorteza.android.ui.base.ImgTxtListAdapter;
import com.dorteza.android.ui.base.ImgTxtListItem;

import java.util.ArrayList;
import java.util.List;

public class ComplainChangeAreaActivity extends BaseActivity {

	/**
	 * Filled once in onCreate and read by position in the click handler, so its order must match
	 * the adapter items.
	 */
	private List<Location> m_locations;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_complain_call_change_area);

		// setup actionbar
		initActionBar(R.string.title_complain);

		// setup list
		ListView listView = (ListView) findViewById(R.id.complain_call_area_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps one-to-one onto the list because each row was added while looping
				// over m_locations in order.
				Location selected = m_locations.get(position);
				Intent intent = new Intent();
				// The code travels as a Uri string that the caller reads back with getDataString;
				// there a code of two characters or fewer is taken as a country code.
				intent.setData(Uri.parse(selected.getCode()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Abatis sqlMap = new Abatis(this, "dorteza_crypted");
		m_locations = sqlMap.executeForBeanList("getLocationSelections", null, Location.class);
		// If the query yields null, no adapter is set, the list stays empty and the screen can
		// only be left without a result.
		if (m_locations != null) {
			ArrayList<ImgTxtListItem> items = new ArrayList<ImgTxtListItem>(m_locations.size());
			for (Location location : m_locations) {
				items.add(new ImgTxtListItem(location.getInitial() + " "
						+ location.getName(), ">", null));
			}
			ImgTxtListAdapter listAdapter = new ImgTxtListAdapter(this,
					R.layout.layout_listitem_txt, items);
			listView.setAdapter(listAdapter);
		}

	}

	@Override
	protected Intent getMenuUpIntent() {
		return null;
	}
}
