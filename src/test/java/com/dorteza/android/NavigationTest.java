/*
 * Follows navigation from a place's detail. The chooser waits for the device position, then hands
 * over to the Baidu map screen or the Google one, depending on where the place and the user are.
 * Each map screen's tabs then either start a route or show a dialog. placeIntent takes the place's
 * longitude before its latitude, while fix takes latitude first. GPSUtils.setCurrentLoc is static,
 * so a position set before launch lets the chooser decide at once.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorteza.android.ui.area.AreaDetailActivity;
import com.dorteza.android.ui.area.AreaDetailNavigationActivity;
import com.dorteza.android.ui.area.AreaDetailNavigationBaiduActivity;
import com.dorteza.android.ui.area.AreaDetailNavigationGoogleActivity;
import com.dorteza.android.util.GPSUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NavigationTest extends AppTestBase {

	@Test
	public void navigationInChinaSearchesABaiduRouteThatTheRefusedKeyDenies() throws Exception {
		AreaDetailActivity detail = launch(AreaDetailActivity.class,
				placeIntent(AreaDetailActivity.class, "1-01-02-01-01", "Beijing", "116.39145", "39.90663"));
		// Row 4, the fifth row of the detail menu, opens the navigation chooser.
		clickRow(detail, R.id.area_detail_menu_list, 4);
		AreaDetailNavigationActivity chooser = follow(detail, AreaDetailNavigationActivity.class);
		// The title is the place name followed by " Navigation".
		assertEquals("Beijing Navigation", actionBarTitle(chooser));
		// waits for a position
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// A position near Beijing with a mainland target makes the chooser pick Baidu.
		simulateFix(fix(39.95, 116.3));
		AreaDetailNavigationBaiduActivity map = follow(chooser, AreaDetailNavigationBaiduActivity.class);
		assertEquals("Beijing Navigation", actionBarTitle(map));
		com.baidu.mapapi.MapView mapView = (com.baidu.mapapi.MapView) map.findViewById(R.id.baidu_mapview);
		// The map carries exactly one overlay.
		assertEquals(1, mapView.getOverlays().size());

		selectTab(map, 0);
		// Tab 0 asks for a Baidu route, which the BMapManager refuses, so the failure dialog
		// appears.
		assertEquals(string(R.string.dialog_nav_failed_title), dialogTitle());
	}

	@Test
	public void googleOutsideTheMainlandOrAbroad() throws Exception {
		GPSUtils.setCurrentLoc(fix(39.95, 116.3));
		AreaDetailNavigationActivity hongKong = launch(AreaDetailNavigationActivity.class, placeIntent(
				AreaDetailNavigationActivity.class, "1-01-33-01-01", "Hong Kong", "114.16936", "22.31930"));
		assertEquals(AreaDetailNavigationGoogleActivity.class.getName(),
				shadowOf(hongKong).getNextStartedActivity().getComponent().getClassName());

		// The position is set again after the reset, so the second case starts from a clean state
		// with only the Paris fix.
		resetAppState();
		GPSUtils.setCurrentLoc(fix(48.85, 2.35));
		AreaDetailNavigationActivity beijingFromParis = launch(AreaDetailNavigationActivity.class, placeIntent(
				AreaDetailNavigationActivity.class, "1-01-02-01-01", "Beijing", "116.39145", "39.90663"));
		// A user abroad is sent to Google even for a mainland target.
		assertEquals(AreaDetailNavigationGoogleActivity.class.getName(),
				shadowOf(beijingFromParis).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void googleTabsHandDirectionsToTheMapsAppOrTellItIsMissing() throws Exception {
		GPSUtils.setCurrentLoc(fix(48.85, 2.35));
		Intent paris = placeIntent(AreaDetailNavigationGoogleActivity.class, "2-05-01", "Paris", "2.35222", "48.85661");
		AreaDetailNavigationGoogleActivity map = launch(AreaDetailNavigationGoogleActivity.class, paris);

		selectTab(map, 1);
		Intent directions = shadowOf(map).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
		// saddr is the fix as latitude then longitude (48.85,2.35); daddr turns the place's
		// "2.35222", "48.85661" into latitude first; dirflg=w asks Google Maps for walking
		// directions.
		assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.85661,2.35222&dirflg=w",
				directions.getDataString());

		// where the Maps app is missing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		selectTab(map, 0);
		assertEquals(string(R.string.dialog_nav_google_failed_title), dialogTitle());
	}

	@Test
	public void baiduWithoutAPositionSaysSoAtOnce() throws Exception {
		launch(AreaDetailNavigationBaiduActivity.class, placeIntent(AreaDetailNavigationBaiduActivity.class,
				"1-01-02-01-01", "Beijing", "116.39145", "39.90663"));
		// No position was ever set, so the screen shows the empty-position dialog right at launch
		// instead of waiting.
		assertEquals(string(R.string.dialog_empty_cur_loc_title), dialogTitle());
	}
}
