/*
 * Drives the area screens end to end under Robolectric. It covers keyword search from the home
 * screen, the place detail with its cropped photo and section menu, the neighbours list with its
 * Baidu or Google map tab, and the nearby-places list and maps fed by GPS fixes. Each test starts
 * screens through the shared helpers, then reads the next started intent or the screen that
 * followed to check where navigation went. Positions come either from simulateFix, which screens
 * already open react to, or from GPSUtils.setCurrentLoc before a screen is launched. A test that
 * stops the ApiServer restarts it in a finally block so later tests can still reach it.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.area.AreaDetailActivity;
import com.dorteza.android.ui.area.AreaDetailContentActivity;
import com.dorteza.android.ui.area.AreaDetailNeighborsBaiduActivity;
import com.dorteza.android.ui.area.AreaDetailNeighborsGoogleActivity;
import com.dorteza.android.ui.area.AreaDetailNeighborsListActivity;
import com.dorteza.android.ui.area.AreaHomeActivity;
import com.dorteza.android.ui.area.AreaNearListActivity;
import com.dorteza.android.ui.area.AreaNearMapActivity;
import com.dorteza.android.ui.area.AreaNearMapBaiduActivity;
import com.dorteza.android.ui.area.AreaNearMapGoogleActivity;
import com.dorteza.android.util.DortezaCacheMgr;
import com.dorteza.android.util.GPSUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

public class AreaTest extends AppTestBase {

	/**
	 * Reaches the area screen the way a user does, through the home screen's area button, then
	 * types the keyword and presses search. Callers read the result list or the empty box from the
	 * returned screen.
	 */
	private static AreaHomeActivity _search(String keyword) throws Exception {
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.home_btn_area);
		AreaHomeActivity area = follow(home, AreaHomeActivity.class);
		((EditText) area.findViewById(R.id.area_home_search_input)).setText(keyword);
		click(area, R.id.area_home_search_btn);
		return area;
	}

	/**
	 * Sends one tap as a down event and an up event that share the same down time, so the view
	 * treats them as a single gesture. The up comes 50 ms later, well short of a long press.
	 * Coordinates are view pixels, so callers first project a marker's point through the map's
	 * projection.
	 */
	private static void _tap(View view, Point point) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
	}

	/**
	 * Reads the bitmap behind the detail screen's photo view. The cast assumes the view holds a
	 * BitmapDrawable and throws ClassCastException if it holds anything else.
	 */
	private static Bitmap _photo(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.area_detail_photo)).getDrawable()).getBitmap();
	}

	/** The colour at the middle of the image shown */
	private static int _centre(ImageView image) {
		// Integer halving picks the centre pixel: a 101 by 51 bitmap is read at (50, 25).
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void searchListsPlacesAndARowOpensThePlace() throws Exception {
		AreaHomeActivity area = _search("bei");

		assertTrue(shown(area, R.id.area_search_list_box));
		assertEquals("Beijing | China >; Beijing | Beijing >", rows(area, R.id.area_search_list));
		// Rows count from zero, so index 1 is the second row, the Beijing entry under Beijing. Its
		// Place travels to the detail screen as the "place" parcelable extra.
		clickRow(area, R.id.area_search_list, 1);
		Intent detail = shadowOf(area).getNextStartedActivity();
		assertEquals(AreaDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1-01-02-01-01", ((Place) detail.getParcelableExtra("place")).getPid());
	}

	@Test
	public void searchBranches() throws Exception {
		// A keyword with no match shows the empty box in place of the list.
		AreaHomeActivity area = _search("atlantis");
		assertTrue(shown(area, R.id.area_search_empty_box));
		assertFalse(shown(area, R.id.area_search_list_box));

		// a blank keyword sends nothing
		ShadowDialog.reset();
		((EditText) area.findViewById(R.id.area_home_search_input)).setText("");
		// ShadowDialog.reset just before clears any earlier dialog, so a null latest dialog proves
		// the blank search opened no dialog at all.
		click(area, R.id.area_home_search_btn);
		assertNull(ShadowDialog.getLatestDialog());

		// With the server stopped the search request fails and the network error dialog must
		// appear. The finally restarts the server even when an assertion fails.
		ApiServer.stop();
		try {
			((EditText) area.findViewById(R.id.area_home_search_input)).setText("paris");
			click(area, R.id.area_home_search_btn);
			assertEquals(string(R.string.dialog_network_failed_title), dialogTitle());
		} finally {
			ApiServer.start();
		}
	}

	@Test
	public void detailShowsThePhotoTheSectionsAndTheirText() throws Exception {
		AreaHomeActivity area = _search("beijing");
		clickRow(area, R.id.area_search_list, 1);
		// Row 1 of the "beijing" results opens the detail screen for that place.
		AreaDetailActivity detail = follow(area, AreaDetailActivity.class);

		assertEquals("Beijing", actionBarTitle(detail));
		// Here the subtitle view stays hidden, while the Lyon detail below shows its name there.
		assertFalse(shown(detail, R.id.actionbar_subtitle));
		// the photo cropped to 16:9 at the screen's width, from the place's photo
		Bitmap photo = _photo(detail);
		// Worked example: on a 320 pixel wide display the photo must be 320 by 180, since 320 * 9
		// / 16 = 180 with integer division.
		int width = detail.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, photo.getWidth());
		assertEquals(width * 9 / 16, photo.getHeight());
		assertEquals(0xFFB71C1C, photo.getPixel(width / 2, photo.getHeight() / 2));
		// with rounded corners
		assertEquals(0, photo.getPixel(0, 0) >>> 24);
		// The bitmap the detail screen shows must also be the one DortezaCacheMgr holds under the
		// photo's address.
		assertEquals(photo, DortezaCacheMgr.getCachedPhoto("http://api.travelsite.example/photos/beijing.png"));
		// Rows are read as text joined with "; ", and the leading space in each row is part of the
		// expected string.
		assertEquals(" Description | >;  Sub-areas | >;  Neighbours | >;  Traffic | >;  Navigation | >;  History | >;  "
				+ "Culture | >;  Best time to visit | >;  Holidays | >", rows(detail, R.id.area_detail_menu_list));

		// Counting from zero, row 5 is History: Description 0, Sub-areas 1, Neighbours 2, Traffic
		// 3, Navigation 4, History 5. The content screen's title joins the place name and the
		// section name.
		clickRow(detail, R.id.area_detail_menu_list, 5);
		AreaDetailContentActivity content = follow(detail, AreaDetailContentActivity.class);
		assertEquals("Beijing History", actionBarTitle(content));
		assertEquals("A capital for more than eight centuries.", text(content, R.id.area_detail_content_text).trim());
	}

	@Test
	public void detailAbroadWithoutPhotoListsOnlyItsSections() throws Exception {
		// Launched directly with a Place built from an id, a name and two coordinates, which skips
		// the search.
		AreaDetailActivity detail = launch(AreaDetailActivity.class,
				placeIntent(AreaDetailActivity.class, "2-05-02", "Lyon", "4.83566", "45.76404"));

		assertEquals("Lyon", text(detail, R.id.actionbar_subtitle));
		// Lyon has no photo, yet the photo view still holds a bitmap. At a 320 pixel width that
		// bitmap is 320 by 180, whose centre is (160, 90). That pixel must have the same fixed
		// colour expected later for photo-less rows and balloons.
		assertEquals(0xFF78909C, _photo(detail).getPixel(160, 90));
		// Only the three sections this place has appear, so the menu rows and their indexes depend
		// on the place.
		assertEquals(" Description | >;  Neighbours | >;  Navigation | >", rows(detail, R.id.area_detail_menu_list));
	}

	@Test
	public void neighboursListAndBaiduMapWithBalloons() throws Exception {
		AreaDetailActivity detail = launch(AreaDetailActivity.class,
				placeIntent(AreaDetailActivity.class, "1-01-02-01-01", "Beijing", "116.39145", "39.90663"));
		// In Beijing's menu, row 2 is Neighbours.
		clickRow(detail, R.id.area_detail_menu_list, 2);
		AreaDetailNeighborsListActivity list = follow(detail, AreaDetailNeighborsListActivity.class);
		assertEquals("Beijing Neighbours", actionBarTitle(list));
		assertEquals("Tianjin | 114.85km >; Shanghai | 1068.17km >; Guangzhou | 1888.62km >; Hong Kong | 1966.84km >",
				rows(list, R.id.area_detail_neighbors_list));
		// Shanghai's row shown again for Tianjin, without photo, before Shanghai's photo came
		ListView listView = (ListView) list.findViewById(R.id.area_detail_neighbors_list);
		// Emptying the image cache leaves Shanghai's photo load still pending when its row view is
		// reused for position 0.
		clearImageCache();
		// Passing the view from position 1 as convertView to getView(0, ...) rebinds it to
		// Tianjin, the way ListView recycles rows.
		View row = listView.getAdapter().getView(1, null, listView);
		listView.getAdapter().getView(0, row, listView);
		// settle lets the pending load finish. The assertion then checks that the late Shanghai
		// photo did not land in the row now showing Tianjin.
		settle();
		assertEquals(0xFF78909C, _centre((ImageView) row.findViewById(R.id.listitem_img)));

		// map tab: mainland, so Baidu, with the current place and a marker for each neighbour
		selectTab(list, 1);
		// Beijing is on the mainland, so the map tab opens the Baidu map screen.
		AreaDetailNeighborsBaiduActivity map = follow(list, AreaDetailNeighborsBaiduActivity.class);
		com.baidu.mapapi.MapView mapView = (com.baidu.mapapi.MapView) map.findViewById(R.id.baidu_mapview);
		// Overlay 0 holds the current place and overlay 1 holds the markers, one per list row,
		// which makes four.
		assertEquals(2, mapView.getOverlays().size());
		com.baidu.mapapi.ItemizedOverlay<?> markers = (com.baidu.mapapi.ItemizedOverlay<?>) mapView.getOverlays().get(1);
		assertEquals(4, markers.size());

		// Shanghai's balloon, then Tianjin's before Shanghai's photo came
		clearImageCache();
		// toPixels with a null target lets the projection allocate the Point it returns, which
		// then serves as the tap position.
		_tap(mapView, mapView.getProjection().toPixels(markers.getItem(1).getPoint(), null));
		_tap(mapView, mapView.getProjection().toPixels(markers.getItem(0).getPoint(), null));
		settle();
		// The open balloon is taken as the map's last child view.
		View balloon = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("Tianjin", ((TextView) balloon.findViewById(R.id.balloon_item_title)).getText().toString());
		assertEquals(0xFF78909C, _centre((ImageView) balloon.findViewById(R.id.balloon_item_image)));
		// Clicking the balloon opens the detail screen for the balloon's place, carried as the
		// "place" extra.
		balloon.performClick();
		Intent opened = shadowOf(map).getNextStartedActivity();
		assertEquals(AreaDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Tianjin", ((Place) opened.getParcelableExtra("place")).getName());

		// Selecting tab 0 from the map goes back to the list screen.
		selectTab(map, 0);
		assertEquals(AreaDetailNeighborsListActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void neighboursTabsAreSelectedAgainAfterBack() throws Exception {
		AreaDetailActivity detail = launch(AreaDetailActivity.class,
				placeIntent(AreaDetailActivity.class, "1-01-02-01-01", "Beijing", "116.39145", "39.90663"));
		clickRow(detail, R.id.area_detail_menu_list, 2);
		// followScreen keeps the controllers, so Back can be driven through each screen's
		// lifecycle.
		ActivityController<AreaDetailNeighborsListActivity> list = followScreen(detail,
				AreaDetailNeighborsListActivity.class);
		selectTab(list.get(), 1);
		ActivityController<AreaDetailNeighborsBaiduActivity> map = followScreen(list.get(),
				AreaDetailNeighborsBaiduActivity.class);
		// After Back returns to the list, selecting tab 1 again must still start the map.
		back(list);
		selectTab(list.get(), 1);
		assertEquals(AreaDetailNeighborsBaiduActivity.class.getName(),
				shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());

		selectTab(map.get(), 0);
		// Drains the intent from the first switch, so the assertion below sees only the one
		// started after Back.
		shadowOf(map.get()).getNextStartedActivity();
		back(map);
		selectTab(map.get(), 0);
		assertEquals(AreaDetailNeighborsListActivity.class.getName(),
				shadowOf(map.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void neighboursAbroadUseGoogleAndNoneShowTheAlert() throws Exception {
		AreaDetailActivity detail = launch(AreaDetailActivity.class,
				placeIntent(AreaDetailActivity.class, "2-05-01", "Paris", "2.35222", "48.85661"));
		// In Paris's menu, row 1 is Sub-areas, and the same list screen serves it under that
		// title.
		clickRow(detail, R.id.area_detail_menu_list, 1);
		AreaDetailNeighborsListActivity list = follow(detail, AreaDetailNeighborsListActivity.class);
		assertEquals("Paris Sub-areas", actionBarTitle(list));
		assertEquals("Louvre | Paris >", rows(list, R.id.area_detail_neighbors_list));
		selectTab(list, 1);
		// Paris is outside the mainland, so the map tab opens the Google screen.
		follow(list, AreaDetailNeighborsGoogleActivity.class);

		// A country-level place with no neighbours makes the list screen show the not-found
		// dialog.
		launch(AreaDetailNeighborsListActivity.class, placeIntent(AreaDetailNeighborsListActivity.class, "1-01",
				"China", "116.4074", "39.9042"));
		assertEquals(string(R.string.dialog_area_neighbors_not_found_title), dialogTitle());
	}

	@Test
	public void nearbyPlacesWaitForAPositionThenListAndMapThem() throws Exception {
		AreaHomeActivity area = launch(AreaHomeActivity.class);
		click(area, R.id.area_home_near_btn);
		AreaNearListActivity near = follow(area, AreaNearListActivity.class);
		// Until a fix arrives, the screen shows its GPS loading message.
		assertTrue(shown(near, R.id.gps_loading_msg));

		// The fix arrives while the screen is open. The rows then list places sorted by their
		// distance from it.
		simulateFix(fix(39.9, 116.4));
		assertFalse(shown(near, R.id.gps_loading_msg));
		assertTrue(rows(near, R.id.area_near_list).startsWith("China | 0.79km >; Beijing | 0.79km >; Beijing | 1.04km >"));

		// refresh asks again for the position now known
		simulateFix(fix(31.23, 121.47));
		// Clearing the latest dialog first proves that the refresh opened one.
		ShadowDialog.reset();
		refresh(near);
		assertTrue(ShadowDialog.getLatestDialog() != null);
		assertTrue(rows(near, R.id.area_near_list).startsWith("Shanghai | 0.35km >"));

		// nothing near: the rows stay, and each still opens its place
		simulateFix(fix(-45.0, -30.0));
		// A fix far from any place makes refresh show the not-found dialog, while the Shanghai
		// rows from before stay listed.
		refresh(near);
		assertEquals(string(R.string.dialog_area_map_not_found_title), dialogTitle());
		clickRow(near, R.id.area_near_list, 0);
		assertEquals("Shanghai", ((Place) shadowOf(near).getNextStartedActivity().getParcelableExtra("place")).getName());

		selectTab(near, 1);
		// The list is still around Shanghai, so the map tab opens Baidu.
		AreaNearMapBaiduActivity map = follow(near, AreaNearMapBaiduActivity.class);
		com.baidu.mapapi.MapView mapView = (com.baidu.mapapi.MapView) map.findViewById(R.id.baidu_mapview);
		// the user's marker, then one for each place
		assertEquals(2, mapView.getOverlays().size());
		// Overlay 1 holds ten markers, one for each listed place.
		assertEquals(10, ((com.baidu.mapapi.ItemizedOverlay<?>) mapView.getOverlays().get(1)).size());
	}

	@Test
	public void nearbyListOpenedBeforeAFixAbroadMapsItWithGoogle() throws Exception {
		// Opened directly before any fix. The later Paris fix both fills the list and decides
		// which map provider opens.
		AreaNearListActivity near = launch(AreaNearListActivity.class);
		simulateFix(fix(48.85, 2.35));
		assertTrue(rows(near, R.id.area_near_list).startsWith("France | 0.75km >; Paris | 0.75km >"));
		selectTab(near, 1);
		follow(near, AreaNearMapGoogleActivity.class);
	}

	@Test
	public void nearbyMapOpensGoogleAbroadOnceAPositionIsKnown() throws Exception {
		ActivityController<AreaNearMapActivity> screen = launchScreen(AreaNearMapActivity.class);
		AreaNearMapActivity chooser = screen.get();
		// The chooser starts no map before a position exists.
		assertNull(shadowOf(chooser).getNextStartedActivity());

		simulateFix(fix(48.85, 2.35));
		// After a Paris fix the chooser starts the Google map screen, and GPSUtils resolves the
		// country code to FR.
		AreaNearMapGoogleActivity map = follow(chooser, AreaNearMapGoogleActivity.class);
		com.google.android.maps.MapView mapView = (com.google.android.maps.MapView) map.findViewById(R.id.google_mapview);
		assertEquals(2, mapView.getOverlays().size());
		assertEquals("FR", GPSUtils.getCountryCode(map));

		// the list, then Back: the map tab is selected again, and does not start this screen anew
		selectTab(chooser, 0);
		assertEquals(AreaNearListActivity.class.getName(),
				shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		// Back brings the chooser to the front again. The loop drains every started intent and
		// checks that none restarts the chooser itself.
		back(screen);
		for (Intent next; (next = shadowOf(chooser).getNextStartedActivity()) != null;) {
			assertNotEquals(AreaNearMapActivity.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void aRestoredNearbyMapRefreshedElsewhereShowsTheNewPlaces() throws Exception {
		// a place far in the list has the focus when Android recreates the screen
		GPSUtils.setCurrentLoc(fix(39.9, 116.4));
		ActivityController<AreaNearMapBaiduActivity> baidu = launchScreen(AreaNearMapBaiduActivity.class);
		com.baidu.mapapi.MapView baiduView = (com.baidu.mapapi.MapView) baidu.get().findViewById(R.id.baidu_mapview);
		com.baidu.mapapi.ItemizedOverlay<?> baiduMarkers = (com.baidu.mapapi.ItemizedOverlay<?>) baiduView.getOverlays().get(1);
		// Tapping marker 9, the last of ten, gives focus to an index that exists only in this
		// ten-place list.
		_tap(baiduView, baiduView.getProjection().toPixels(baiduMarkers.getItem(9).getPoint(), null));
		// recreate destroys and rebuilds the activity with its saved state, as Android does after
		// a configuration change. settle then runs what the rebuild posted.
		baidu.recreate();
		settle();
		GPSUtils.setCurrentLoc(fix(48.85, 2.35));
		// Refreshing at Paris brings four places, fewer than the restored focus index, and the map
		// must still show all four.
		refresh(baidu.get());
		// The view is looked up again because recreate built a new activity with new views.
		baiduView = (com.baidu.mapapi.MapView) baidu.get().findViewById(R.id.baidu_mapview);
		assertEquals(4, ((com.baidu.mapapi.ItemizedOverlay<?>) baiduView.getOverlays().get(1)).size());

		// The Google map screen gets the same sequence: ten places, focus on the last, recreate,
		// then a refresh that brings four.
		GPSUtils.setCurrentLoc(fix(39.9, 116.4));
		ActivityController<AreaNearMapGoogleActivity> google = launchScreen(AreaNearMapGoogleActivity.class);
		com.google.android.maps.MapView googleView = (com.google.android.maps.MapView) google.get().findViewById(R.id.google_mapview);
		com.google.android.maps.ItemizedOverlay<?> googleMarkers = (com.google.android.maps.ItemizedOverlay<?>) googleView.getOverlays().get(1);
		_tap(googleView, googleView.getProjection().toPixels(googleMarkers.getItem(9).getPoint(), null));
		google.recreate();
		settle();
		GPSUtils.setCurrentLoc(fix(48.85, 2.35));
		refresh(google.get());
		googleView = (com.google.android.maps.MapView) google.get().findViewById(R.id.google_mapview);
		assertEquals(4, ((com.google.android.maps.ItemizedOverlay<?>) googleView.getOverlays().get(1)).size());
	}
}
