/*
 * Lets the user search areas by keyword and open a result. The keyboard's search action and the
 * search button both call _doSearch, which URL-encodes the text and fetches a Place array as JSON
 * in the background with ReadJSONTask. A non-null result replaces m_places and either shows the
 * empty-result box or, through _populateList, fills the list and shows it. A null result is
 * treated as a network failure and raises an alert. The row click handler reads m_places by
 * position to open AreaDetailActivity, and a separate button opens the nearby-areas list.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteza.android.R;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.base.BaseActivity;
import com.dorteza.android.ui.base.ImgTxtListAdapter;
import com.dorteza.android.ui.base.ImgTxtListItem;
import com.dorteza.android.util.ReadJSONTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AreaHomeActivity extends BaseActivity {
	/**
	 * The last search result. List positions index straight into it, so it must match the rows the
	 * adapter shows; it stays null until the first successful search.
	 */
	private Place[] m_places = null;
	private ImgTxtListAdapter m_listAdapter;

	private EditText m_searchInput;
	private Button m_nearBtn;
	private Button m_searchBtn;
	private ListView m_listView;
	private View m_search_empty_box;
	private View m_search_list_box;

	/**
	 * Set when a search starts and dismissed when its result arrives; if showing the dialog
	 * throws, the field keeps its previous value.
	 */
	private ProgressDialog m_loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_area_home);
		initActionBar(R.string.title_area);
		initNavBar(R.id.navbar_btn_area);

		m_search_empty_box = findViewById(R.id.area_search_empty_box);
		m_search_list_box = findViewById(R.id.area_search_list_box);

		m_searchInput = (EditText) findViewById(R.id.area_home_search_input);
		m_searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a search; returning false leaves the editor's own
				// handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					_doSearch();
				}

				return false;
			}
		});

		m_nearBtn = (Button) findViewById(R.id.area_home_near_btn);
		m_nearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AreaHomeActivity.this,
						AreaNearListActivity.class);
				startActivity(intent);
			}
		});

		m_searchBtn = (Button) findViewById(R.id.area_home_search_btn);
		m_searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				_doSearch();
			}
		});

		// init list
		m_listView = (ListView) findViewById(R.id.area_search_list);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position maps to the place directly because _populateList builds one row per
				// place, in array order.
				Place place = m_places[position];

				if (place != null) {
					Intent intent = new Intent(AreaHomeActivity.this,
							AreaDetailActivity.class);
					intent.putExtra("place", place);
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Reads the typed keyword and returns without any request when it is empty. Otherwise it
	 * builds the search URL and starts a background fetch whose callbacks show and dismiss the
	 * loading dialog and publish the result.
	 */
	private void _doSearch() {
		final String keyword = m_searchInput.getText().toString();
		if (keyword == null || keyword.length() <= 0) {
			return;
		}

		String encodedKeyword;
		try {
			// The keyword goes into a query string, so it must be encoded; for example "New York"
			// becomes "New+York". If UTF-8 were unsupported, the raw text would be sent.
			encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedKeyword = keyword;
		}
		String url = "http://api.tripguide.example/mobile/area_search.ydd?keyword=" + encodedKeyword;

		new ReadJSONTask(Place[].class) {
			@Override
			protected void onPreExecute() {
				showLoadingMsg();
				try {
					m_loadingDialog = ProgressDialog.show(AreaHomeActivity.this,
							"", getResources().getString(R.string.system_network_loading), false, true);
				} catch (Exception e) {
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				hideLoadingMsg();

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
				} else {
					// The cast holds because the task was built with Place[].class.
					m_places = (Place[]) result;
					Log.d(TAG, m_places.length + " places found with keyword: " + keyword);
					if (m_loadingDialog != null && !isFinishing()){
						try {
							m_loadingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					// An empty result still replaces m_places, but the list box is hidden, so no
					// stale row can be tapped.
					if (m_places.length == 0) {
						m_search_list_box.setVisibility(View.GONE);
						m_search_empty_box.setVisibility(View.VISIBLE);
					} else {
						_populateList();
					}

				}
			}
		}.execute(url);
	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, HomeActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!m_app.isConnected()) {
			showNoConnectionAlert();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hideNoConnectionAlert();
	}

	/**
	 * update list view adapter
	 */
	private void _populateList() {
		// The adapter is created once and later refreshed in place with a fresh row list. Each
		// row's second text is the parent name, or nothing for a top-level place, followed by " >".
		if (m_places == null)
			return;

		ArrayList<ImgTxtListItem> list = new ArrayList<ImgTxtListItem>(
				m_places.length);
		for (Place place : m_places) {
			list.add(new ImgTxtListItem(place.getName(),
					(place.getParentName() != null ? place.getParentName() : "") + " >", null));
		}
		if (m_listAdapter == null) {
			m_listAdapter = new ImgTxtListAdapter(this,
					R.layout.layout_listitem_txt, list);
			m_listView.setAdapter(m_listAdapter);
		} else {
			m_listAdapter.updateItems(list);
			m_listAdapter.notifyDataSetChanged();
		}
		
		// Swapped only after the rows are set, which also hides an empty box left by an earlier
		// search that found nothing.
		m_search_empty_box.setVisibility(View.GONE);
		m_search_list_box.setVisibility(View.VISIBLE);
	}
}
