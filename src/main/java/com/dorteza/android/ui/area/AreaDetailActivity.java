/*
 * Shows the detail page for one place passed in the intent: a header photo and a menu of sections
 * built from area data downloaded as JSON. onResume starts the download when the device is
 * connected. The task's onPostExecute stores the result in m_area, and _populateInfo builds
 * m_menuItems. That list both feeds the list adapter and is looked up by position when an item is
 * tapped. Each item carries an integer code that the click switch maps to a content, navigation or
 * neighbors screen. m_bDoneInit stops later resumes from downloading again once a load has
 * succeeded.
 */
package com.dorteza.android.ui.area;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorteza.android.R;
import com.dorteza.android.bean.Area;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.base.BaseActivity;
import com.dorteza.android.ui.base.ImgTxtListAdapter;
import com.dorteza.android.ui.base.ImgTxtListItem;
import com.dorteza.android.util.FetchImageTask;
import com.dorteza.android.util.ImageUtils;
import com.dorteza.android.util.ReadJSONTask;
import com.dorteza.android.util.DortezaCacheMgr;

import java.util.ArrayList;

public class AreaDetailActivity extends BaseActivity {

	private ImageView m_imageView;
	private ListView m_listView;
	/**
	 * Becomes true only after a successful download; a failed one leaves it false so the next
	 * onResume retries.
	 */
	private boolean m_bDoneInit = false;
	private Place m_place;
	private Area m_area;
	private ProgressDialog m_loadingDialog;
	/**
	 * Stays null until the area data arrives; before then the list has no adapter, so no item can
	 * be clicked.
	 */
	private ArrayList<ImgTxtListItem> m_menuItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * set content to this view
		 */
		setContentView(R.layout.layout_area_detail);

		/*
		 * init action bar
		 */
		initActionBar(R.string.title_area);

		/*
		 * init views
		 */
		m_imageView = (ImageView) findViewById(R.id.area_detail_photo);
		m_listView = (ListView) findViewById(R.id.area_detail_menu_list);

		/*
		 * get place info from intent
		 */
		m_place = getIntent().getParcelableExtra("place");
		// Without a place extra, a fixed default place with an id, name and coordinates is used,
		// so the download and the title still have values.
		if (m_place == null) {
			m_place = new Place();
			m_place.setPid("1-01-02-01-01");
			m_place.setName("北京");
			m_place.setJd("116.39145");
			m_place.setWd("39.90663");

		}

		/*
		 * get image from cache
		 */
		Bitmap imgObj = DortezaCacheMgr.getCachedPhoto("loading");
		// Rounded placeholder bitmaps are cached under the fixed keys "loading" and "empty", so
		// once cached the drawable is not decoded and rounded again.
		if (imgObj != null) {
			m_imageView.setImageBitmap(imgObj);
		} else {
			Bitmap loading = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.area_loading_photo_large)).getBitmap();
			loading = ImageUtils.getRoundedCornerBitmap(loading, 10);
			m_imageView.setImageBitmap(loading);

			DortezaCacheMgr.putCachedPhoto("loading", loading);
		}

		/*
		 * set action bar name
		 */
		setActionBarTitle(m_place.getName());
		// The English name is shown as a subtitle only for places outside China.
		if (!m_place.isInChina()) { // set en name
			setActionBarSubtitle(m_place.getEngname());
		}

		/*
		 * get photo from cache
		 */
		if (m_place.getPhotopath() == null) {
			Bitmap photoImgObj = DortezaCacheMgr.getCachedPhoto("empty");
			// With no photo path, the loading placeholder just set is replaced by the default
			// photo, and no download happens.
			if (photoImgObj != null) {
				m_imageView.setImageBitmap(photoImgObj);
			} else {
				Bitmap empty = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.area_default_photo_large)).getBitmap();
				empty = ImageUtils.getRoundedCornerBitmap(empty, 10);
				m_imageView.setImageBitmap(empty);

				DortezaCacheMgr.putCachedPhoto("empty", empty);
			}
		} else {
			// Fetched photos are cached under their path, so reopening the same place shows the
			// finished bitmap without another fetch.
			Bitmap photoImgObj = DortezaCacheMgr
					.getCachedPhoto(m_place.getPhotopath());
			if (photoImgObj != null) {
				m_imageView.setImageBitmap(photoImgObj);
			} else {
				new FetchImageTask(m_imageView) {
					@Override
					protected void onPostExecute(Bitmap result, Object extra) {
						ImageView imageView = (ImageView) extra;
						// The photo is cropped to 16:9, then scaled to the screen width with the
						// height derived from it by integer division; a 720-pixel-wide screen
						// gives 720 * 9 / 16 = 405 pixels.
						if (result != null) {
							// crop
							result = ImageUtils.cropImageWithPropotion(result,
									16, 9);
							// resize
							result = Bitmap.createScaledBitmap(result,
									getScreenWidth(), getScreenWidth() * 9 / 16,
									false);
							// round corner
							result = ImageUtils.getRoundedCornerBitmap(result,
									10);

							imageView.setImageBitmap(result);

							// The bitmap is cached after cropping, scaling and rounding, so a
							// cache hit needs no further processing.
							DortezaCacheMgr.putCachedPhoto(
									m_place.getPhotopath(), result);
						} else {
							// On failure the placeholder stays in place and only a warning is
							// logged.
							Log.w(TAG,
									"Failed to load area photo: "
											+ m_place.getPhotopath());
						}
					}
				}.execute(m_place.getPhotopath());
			}
		}

		/*
		 * item click handling
		 */
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes m_menuItems directly, which matches because that same list
				// backs the adapter.
				ImgTxtListItem selected = m_menuItems.get(position);
				Intent intent = null;
				// The extra is the Integer code given in _populateInfo. Codes 1 to 6 open
				// AreaDetailContentActivity with the place name, a section title and that
				// section's text. Code 7 opens navigation. Codes 8 and 9 open the neighbors list,
				// and 9 also passes the subarea flag.
				switch ((Integer) selected.getExtra()) {
				case 1: { // description
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_description));
					intent.putExtra("content", m_area.getDescription());
					break;
				}
				case 2: { // traffic
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_traffic));
					intent.putExtra("content", m_area.getTraffic());
					break;
				}
				case 3: { // history
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_history));
					intent.putExtra("content", m_area.getHistory());
					break;
				}
				case 4: { // culture
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_culture));
					intent.putExtra("content", m_area.getCulture());
					break;
				}
				case 5: { // time description
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_timedesc));
					intent.putExtra("content", m_area.getTimedesc());
					break;
				}
				case 6: { // holiday
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailContentActivity.class);
					intent.putExtra("name", m_place.getName());
					intent.putExtra("title", getResources().getString(
							R.string.area_detail_holiday));
					intent.putExtra("content", m_area.getHoliday());
					break;
				}
				case 7: { // navigation
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailNavigationActivity.class);
					intent.putExtra("place", m_place);
					break;
				}
				case 8: { // neighbors
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailNeighborsListActivity.class);
					intent.putExtra("place", m_place);
					intent.putExtra("neighbors", m_area.getNeighbors());
					break;
				}
				case 9: { // subareas
					intent = new Intent(AreaDetailActivity.this,
							AreaDetailNeighborsListActivity.class);
					intent.putExtra("place", m_place);
					intent.putExtra("neighbors", m_area.getSubareas());
					intent.putExtra("subarea", Boolean.TRUE);
					break;
				}
				}

				// A code outside 1 to 9 leaves intent null, and the tap does nothing.
				if (intent != null) {
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, AreaHomeActivity.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		// With no connection, only the alert is shown and nothing loads; the download is tried
		// again on a later resume.
		if (!m_app.isConnected()) {
			showNoConnectionAlert();
		} else {
			// Once a load has succeeded, returning to the screen keeps the current data instead of
			// fetching it again.
			if (m_bDoneInit) {
				return;
			}

			_getAreaDetail();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The alert is hidden on pause so it is not left showing over another screen.
		hideNoConnectionAlert();
	}

	private void _getAreaDetail() {
		// The place id is appended as the pid query parameter.
		String url = "http://api.travelsite.example/mobile/area_detail.ydd?pid="
				+ m_place.getPid();

		// download area detail
		new ReadJSONTask(Area.class) {
			@Override
			protected void onPreExecute() {
				// show loading bar
				try {
					// The dialog is not indeterminate and can be cancelled by the user; any
					// exception from showing it is swallowed so the download still runs.
					m_loadingDialog = ProgressDialog
							.show(AreaDetailActivity.this,
									"",
									getResources()
											.getString(
													R.string.system_network_loading),
									false, true);
				} catch (Exception exc) {
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null result is handled as a failed load: the dialog is closed and an error
				// alert is shown.
				if (result == null) {
					// The dialog and alert are touched only while the activity is not finishing.
					if (!isFinishing()) {
						if (m_loadingDialog != null) {
							try {
								m_loadingDialog.dismiss();
							} catch (Exception exc) {
							}
						}

						showAlert(R.string.dialog_network_failed_title,
								R.string.dialog_network_failed_text);
					}

					// Leaving the flag false lets the next onResume retry the download.
					m_bDoneInit = false;
				} else {
					m_area = (Area) result;
					Log.d(TAG,
							m_place.getName() + " area detail downloaded with pid: "
									+ m_place.getPid());

					// The menu is built before the dialog is dismissed, so the list is already
					// filled when the dialog goes away.
					_populateInfo();

					if (m_loadingDialog != null && !isFinishing()) {
						try {
							m_loadingDialog.dismiss();
						} catch (Exception exc) {
						}
					}

					m_bDoneInit = true;
				}
			}
		}.execute(url);
	}

	/**
	 * Description and navigation are always added; every other section is added only when its
	 * array or text is non-null and non-empty. The order is description, subareas, neighbors,
	 * traffic, navigation, history, culture, time description, holiday. For example, an area with
	 * only traffic and history gives description, traffic, navigation, history, with codes 1, 2,
	 * 7, 3.
	 */
	private void _populateInfo() {
		// menu content
		if (m_area != null) {
			m_menuItems = new ArrayList<ImgTxtListItem>();
			m_menuItems.add(new ImgTxtListItem(getResources().getString(
					R.string.area_detail_description), ">",
					R.drawable.area_detail_description, 1));
			if (m_area.getSubareas() != null && m_area.getSubareas().length > 0) { // if have subareas
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_subareas), ">",
						R.drawable.area_detail_holiday, 9));
			}
			if (m_area.getNeighbors() != null && m_area.getNeighbors().length > 0) { // if have neighbors
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_neighbors), ">",
						R.drawable.area_detail_neighbors, 8));
			}
			if (m_area.getTraffic() != null && m_area.getTraffic().length() > 0) { // if has traffic
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_traffic), ">",
						R.drawable.area_detail_traffic, 2));
			}
			m_menuItems.add(new ImgTxtListItem(getResources().getString(
					R.string.area_detail_navigation), ">",
					R.drawable.area_detail_navigation, 7)); // this must have
															// navigation for
															// all places
			if (m_area.getHistory() != null && m_area.getHistory().length() > 0) { // if has history
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_history), ">",
						R.drawable.area_detail_history, 3));
			}
			if (m_area.getCulture() != null && m_area.getCulture().length() > 0) { // if has culture
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_culture), ">",
						R.drawable.area_detail_culture, 4));
			}
			if (m_area.getTimedesc() != null && m_area.getTimedesc().length() > 0) { // if has timedesc
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_timedesc), ">",
						R.drawable.area_detail_timedesc, 5));
			}
			if (m_area.getHoliday() != null && m_area.getHoliday().length() > 0) { // if has holiday
				m_menuItems.add(new ImgTxtListItem(getResources().getString(
						R.string.area_detail_holiday), ">",
						R.drawable.area_detail_holiday, 6));
			}

			// The adapter receives the same list object that the click listener indexes, keeping
			// positions and codes in step.
			ImgTxtListAdapter listAdapter = new ImgTxtListAdapter(this,
					R.layout.layout_listitem_imgid_txt, m_menuItems);
			m_listView.setAdapter(listAdapter);
		}
	}

}
