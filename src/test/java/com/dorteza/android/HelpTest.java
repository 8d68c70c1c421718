/*
 * Covers the help screens. The home screen shows the GPS position in degrees, minutes and seconds
 * with the nearest city, and opens a map, the emergency call screen and the message screen. The
 * call screen shows per-area numbers, and the SMS and email carry the position. Positions reach
 * screens through simulateFix while they are open, or through GPSUtils.setCurrentLoc before
 * launch. Calls pass through a confirm dialog, and the tests read the intents each screen starts.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.help.HelpCallActivity;
import com.dorteza.android.ui.help.HelpChangeAreaActivity;
import com.dorteza.android.ui.help.HelpHomeActivity;
import com.dorteza.android.ui.help.HelpMapBaiduActivity;
import com.dorteza.android.ui.help.HelpMapGoogleActivity;
import com.dorteza.android.ui.help.HelpMsgActivity;
import com.dorteza.android.util.GPSUtils;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HelpTest extends AppTestBase {

	/**
	 * Opens help from the home screen, then delivers a fix, so the help screen gets its position
	 * while already open.
	 */
	private static HelpHomeActivity _helpAt(double lat, double lon) throws Exception {
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.home_btn_help);
		HelpHomeActivity help = follow(home, HelpHomeActivity.class);
		simulateFix(fix(lat, lon));
		return help;
	}

	/**
	 * Builds the call screen intent with the two extras it reads. locCode is either a city or a
	 * country code.
	 */
	private static Intent _callScreen(String countryCode, String locCode) {
		return new Intent(RuntimeEnvironment.getApplication(), HelpCallActivity.class)
				.putExtra("countryCode", countryCode).putExtra("locCode", locCode);
	}

	/** Taps the button, confirms the call, and gives the intent that placed it */
	private static Intent _call(Activity activity, int buttonId) throws Exception {
		// The confirm dialog is the latest alert, and its positive button places the call. settle
		// runs any posted work before the intent is read.
		click(activity, buttonId);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void helpHomeShowsThePositionAndNearestCityAndOpensMapCallAndMessage() throws Exception {
		HelpHomeActivity help = launch(HelpHomeActivity.class);
		// Before a fix, only the loading box shows.
		assertTrue(shown(help, R.id.help_home_location_loading_box));
		assertFalse(shown(help, R.id.help_home_location_box));

		simulateFix(fix(39.9042, 116.4074));
		assertTrue(shown(help, R.id.help_home_location_box));
		assertEquals("E", text(help, R.id.help_home_longitude_dir));
		// Worked example: 116.4074° has 0.4074 * 60 = 24.444 minutes and 0.444 * 60 = 26.6
		// seconds, shown as 24′ 26″, so parts are cut, not rounded. Likewise 39.9042° gives 54.252
		// minutes and 15.1 seconds, shown as 54′ 15″.
		assertEquals("116° 24′ 26″", text(help, R.id.help_home_longitude_degree));
		assertEquals("N", text(help, R.id.help_home_latitude_dir));
		assertEquals("39° 54′ 15″", text(help, R.id.help_home_latitude_degree));
		// This fix carries no altitude, so "none" is shown.
		assertEquals("none", text(help, R.id.help_home_altitude_text));
		// No accuracy is set in this test, so the 12 m comes from the fix helper.
		assertEquals("Accuracy: 12 m", text(help, R.id.help_home_accuracy_text));
		assertEquals("Beijing", text(help, R.id.help_home_near_city));

		click(help, R.id.help_home_map_btn);
		// A mainland position opens the Baidu map, with one overlay.
		HelpMapBaiduActivity map = follow(help, HelpMapBaiduActivity.class);
		com.baidu.mapapi.MapView mapView = (com.baidu.mapapi.MapView) map.findViewById(R.id.baidu_mapview);
		assertEquals(1, mapView.getOverlays().size());
		// Tab 1 turns on satellite view, and tab 0 turns it off again.
		selectTab(map, 1);
		assertTrue(mapView.isSatellite());
		selectTab(map, 0);
		assertFalse(mapView.isSatellite());

		// The call button passes the country and the nearest city on to the call screen.
		click(help, R.id.help_home_call_btn);
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("CN", call.getStringExtra("countryCode"));
		assertEquals("Beijing", call.getStringExtra("locCode"));

		click(help, R.id.help_home_msg_btn);
		Intent msg = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpMsgActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals("Beijing", msg.getStringExtra("nearCity"));
		// The distance travels as an int extra. The -1 default would show that it was missing.
		assertEquals(1, msg.getIntExtra("nearCityDist", -1));
	}

	@Test
	public void thePositionShowsWhereTheDecimalSeparatorIsAComma() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. The expected text matches the
		// default-locale test, so the degree parts do not depend on the decimal separator. The
		// finally restores the locale for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			HelpHomeActivity help = launch(HelpHomeActivity.class);
			simulateFix(fix(39.9042, 116.4074));
			assertEquals("116° 24′ 26″", text(help, R.id.help_home_longitude_degree));
			assertEquals("39° 54′ 15″", text(help, R.id.help_home_latitude_degree));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void nearCityFarAwayOrUnderAnotherNameAndRefresh() throws Exception {
		Location high = fix(40.6, 116.4);
		// An altitude is set, so the text shows it in metres.
		high.setAltitude(812);
		HelpHomeActivity help = launch(HelpHomeActivity.class);
		simulateFix(high);
		assertEquals("812 m", text(help, R.id.help_home_altitude_text));
		// The nearest city is far enough away that its distance is added.
		assertEquals("Beijing, 76 km away", text(help, R.id.help_home_near_city));

		// a later fix only moves the coordinates; refresh looks for the city again
		simulateFix(fix(23.1, 113.3));
		// The later fix leaves the city unchanged until refresh looks again, and the new city
		// shows with its region.
		assertEquals("Beijing, 76 km away", text(help, R.id.help_home_near_city));
		refresh(help);
		assertEquals("Guangdong Guangzhou", text(help, R.id.help_home_near_city));
	}

	@Test
	public void abroadTheMapIsGoogleAndTheCityIsSoughtAbroad() throws Exception {
		// Near Paris the city is found with its country before it, and the map opens as Google's.
		HelpHomeActivity help = _helpAt(48.80, 2.30);
		assertEquals("France Paris", text(help, R.id.help_home_near_city));
		click(help, R.id.help_home_map_btn);
		HelpMapGoogleActivity map = follow(help, HelpMapGoogleActivity.class);
		com.google.android.maps.MapView mapView = (com.google.android.maps.MapView) map.findViewById(R.id.google_mapview);
		// Google maps take E6 micro-degrees: 48.80 * 1,000,000 = 48800000, so the map centres on
		// the fix itself, at zoom 13.
		assertEquals(48800000, mapView.getMapCenter().getLatitudeE6());
		assertEquals(13, mapView.getZoomLevel());
	}

	@Test
	public void callScreenShowsTheAreaNumbersAndDials() throws Exception {
		HelpCallActivity call = launch(HelpCallActivity.class, _callScreen("CN", "Beijing"));
		assertEquals("Emergency numbers in Beijing", text(call, R.id.help_call_local_title));
		assertEquals("Ambulance 120", text(call, R.id.help_call_a_btn));
		assertEquals("Fire 119", text(call, R.id.help_call_f_btn));
		assertEquals("Police 110", text(call, R.id.help_call_p_btn));
		// Beijing has no second police line, so that button is hidden.
		assertFalse(shown(call, R.id.help_call_s_btn));
		assertEquals("Tourist complaints 12301", text(call, R.id.help_call_t_btn));
		assertEquals("Global emergency 112", text(call, R.id.help_call_g_btn));

		Intent police = _call(call, R.id.help_call_p_btn);
		assertEquals(Intent.ACTION_CALL, police.getAction());
		assertEquals("tel:110", police.getDataString());
		Intent global = _call(call, R.id.help_call_g_btn);
		// The global number opens the dialer with ACTION_DIAL, unlike the local police number,
		// which is placed with ACTION_CALL.
		assertEquals(Intent.ACTION_DIAL, global.getAction());
		assertEquals("tel:112", global.getDataString());

		// a cancelled call dials nothing
		click(call, R.id.help_call_a_btn);
		// The negative button cancels the call, and no intent is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(null, shadowOf(call).getNextStartedActivity());
	}

	@Test
	public void anotherAreaShowsItsOwnNumbersAndLabels() throws Exception {
		HelpCallActivity call = launch(HelpCallActivity.class, _callScreen("CN", "Beijing"));
		// Each pick replaces both the numbers and which buttons show. Thailand hides the police
		// button but shows a second police line and no complaint line. France and Hong Kong give
		// their own complaint numbers, and Tianjin takes mainland numbers.
		pickArea(call, R.id.help_call_change_area, HelpChangeAreaActivity.class, R.id.help_call_area_list,
				"Thailand");
		assertEquals("Emergency numbers in Thailand", text(call, R.id.help_call_local_title));
		assertEquals("Ambulance 1669", text(call, R.id.help_call_a_btn));
		assertFalse(shown(call, R.id.help_call_p_btn));
		assertEquals("Police, second line 1155", text(call, R.id.help_call_s_btn));
		assertFalse(shown(call, R.id.help_call_t_btn));

		pickArea(call, R.id.help_call_change_area, HelpChangeAreaActivity.class, R.id.help_call_area_list,
				"France");
		assertEquals("Police 17", text(call, R.id.help_call_p_btn));
		assertFalse(shown(call, R.id.help_call_s_btn));
		assertEquals("Complaints abroad +86-10-12308", text(call, R.id.help_call_t_btn));

		pickArea(call, R.id.help_call_change_area, HelpChangeAreaActivity.class, R.id.help_call_area_list,
				"Hong Kong");
		assertEquals("Tourist complaints 2508 1234", text(call, R.id.help_call_t_btn));

		pickArea(call, R.id.help_call_change_area, HelpChangeAreaActivity.class, R.id.help_call_area_list,
				"Tianjin");
		assertEquals("Emergency numbers in Tianjin", text(call, R.id.help_call_local_title));
		assertEquals("Ambulance 120", text(call, R.id.help_call_a_btn));
		assertEquals("Tourist complaints 12301", text(call, R.id.help_call_t_btn));
	}

	@Test
	public void theCallScreenReopensOnTheSameAreaWhenACallEnds() throws Exception {
		// Launched with locCode FR, which the restart must carry again.
		ActivityController<HelpCallActivity> screen = launchScreen(HelpCallActivity.class, _callScreen("FR", "FR"));
		HelpCallActivity call = screen.get();
		// the dialer covers the screen during the call
		screen.pause().stop();
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook then idle ends the call. The screen then finishes and starts itself again.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();

		assertTrue(call.isFinishing());
		Intent again = shadowOf(call).getNextStartedActivity();
		assertEquals(HelpCallActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("FR", again.getStringExtra("locCode"));
		// Masks the flags with FLAG_ACTIVITY_CLEAR_TOP, and a non-zero result means the flag is
		// set. The new start then replaces the stack above any existing instance.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void messagesCarryThePositionAndTheCity() throws Exception {
		// The message reads the current position, so it is set before launch.
		GPSUtils.setCurrentLoc(fix(39.9042, 116.4074));
		HelpMsgActivity msg = launch(HelpMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				HelpMsgActivity.class).putExtra("nearCity", "Beijing").putExtra("nearCityDist", 77));

		click(msg, R.id.help_msg_sms_btn);
		Intent sms = shadowOf(msg).getNextStartedActivity();
		// The SMS intent is typed for the messaging app and carries its text in sms_body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// Coordinates are printed with six decimals, so 116.4074 becomes 116.407400. The near
		// city's distance comes from the nearCityDist extra.
		assertEquals("SOS! I need help. My position: longitude 116.407400, latitude 39.904200, near Beijing (77 km away).",
				sms.getStringExtra("sms_body"));

		click(msg, R.id.help_msg_email_btn);
		Intent email = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		String subject = email.getStringExtra(Intent.EXTRA_SUBJECT);
		// The subject holds a timestamp, so only its shape is matched. The body is the subject, a
		// newline, then the SMS text without its opening words.
		assertTrue(subject, subject.matches("SOS \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertEquals(subject + "\nI need help. My position: longitude 116.407400, latitude 39.904200, near Beijing (77 km away).",
				email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messagesNeedAPosition() throws Exception {
		// With no current position and no extras, the screen shows the empty-position dialog.
		HelpMsgActivity msg = launch(HelpMsgActivity.class);
		assertEquals(string(R.string.dialog_empty_cur_loc_title), dialogTitle());
		click(msg, R.id.help_msg_sms_btn);
		// The SMS button then starts nothing.
		assertEquals(null, shadowOf(msg).getNextStartedActivity());
	}
}
