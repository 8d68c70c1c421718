/*
 * Drives whole screens and utilities of the app under Robolectric through the AppTestBase helpers,
 * with ApiServer answering the app's HTTP calls. Each test first sets the system state that it
 * needs, such as the network, a GPS provider, a position or a geocoder shadow. It then launches
 * screens or calls the code, lets the background work settle, and checks views, started intents,
 * dialogs, toasts or returned values.
 */
package com.dorteza.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dorteza.android.bean.Area;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.AboutActivity;
import com.dorteza.android.ui.FinActivity;
import com.dorteza.android.ui.area.AreaHomeActivity;
import com.dorteza.android.ui.area.AreaNearMapActivity;
import com.dorteza.android.ui.help.HelpMapBaiduActivity;
import com.dorteza.android.ui.help.HelpMapGoogleActivity;
import com.dorteza.android.util.CollectionUtils;
import com.dorteza.android.util.DortezaCacheMgr;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.ReadJSONTask;
import com.dorteza.android.util.ToastExpander;
import com.umeng.socom.b.f;
import com.umeng.socom.b.g;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.Inflater;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

public class AppTest extends AppTestBase {

	/** A platform geocoder that knows one place, Macau */
	@Implements(Geocoder.class)
	public static class MacauGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address macau = new Address(Locale.US);
			macau.setCountryCode("MO");
			macau.setAdminArea("Macau");
			return Arrays.asList(macau);
		}
	}

	/**
	 * The down event is at the current uptime and the up event 50 ms later, both at (5, 5), so the
	 * view handles a short tap through its touch code. Idling the main looper then runs the click
	 * that the up event posts.
	 */
	private static void _tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutShowsTheVersionAndOpensWebShareAndFeedback() throws Exception {
		// The about screen is reached through the area home's about button; follow checks that
		// AboutActivity was the next started intent and launches it.
		AreaHomeActivity area = launch(AreaHomeActivity.class);
		click(area, R.id.navbar_btn_about);
		AboutActivity about = follow(area, AboutActivity.class);

		assertEquals("Version 1.0.0", text(about, R.id.about_title_subtext));
		assertTrue(text(about, R.id.about_desc).startsWith("Dorteza guides you"));

		click(about, R.id.about_web_btn);
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://www.travelsite.example/"));

		View share = about.findViewById(R.id.about_share_btn);
		_tap(share);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(string(R.string.about_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		// taps within a second open no second chooser
		_tap(share);
		assertNull(shadowOf(about).getNextStartedActivity());
		// Moves the main looper's clock on by one second, which is enough for the next tap to open
		// a chooser again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		_tap(share);
		assertNotNull(shadowOf(about).getNextStartedActivity());

		// Clearing the log first ensures that only the feedback click can have written the
		// FeedbackAgent entries.
		ShadowLog.clear();
		click(about, R.id.about_feedback_btn);
		assertFalse(ShadowLog.getLogsForTag("FeedbackAgent").isEmpty());
	}

	@Test
	public void finActivityFinishesAsItStarts() throws Exception {
		assertTrue(launch(FinActivity.class).isFinishing());
	}

	@Test
	public void withoutANetworkTheScreensAskForIt() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network changes nothing for the app until the connectivity broadcast
		// arrives. settle then runs its receiver, and app().isConnected confirms that the change
		// took effect.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertFalse(app().isConnected());

		AreaHomeActivity setup = launch(AreaHomeActivity.class);
		assertEquals(string(R.string.dialog_network_disabled_title), dialogTitle());
		// The positive button must open the wireless settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(setup).getNextStartedActivity().getAction());

		// A second launch gets a dialog of its own, and its negative button finishes the screen.
		AreaHomeActivity cancel = launch(AreaHomeActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void mapScreensAskForGpsWhenItIsOff() throws Exception {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both map screens must show the same GPS dialog: the positive button is checked on one
		// and the negative button on the other.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		GPSUtils.setCurrentLoc(fix(39.9, 116.4));

		HelpMapBaiduActivity baidu = launch(HelpMapBaiduActivity.class);
		assertEquals(string(R.string.dialog_gps_disabled_title), dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(baidu).getNextStartedActivity().getAction());

		HelpMapGoogleActivity google = launch(HelpMapGoogleActivity.class);
		assertEquals(string(R.string.dialog_gps_disabled_title), dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(google.isFinishing());
	}

	@Test
	public void theRefusedBaiduKeyIsToldOnce() throws Exception {
		launch(AreaNearMapActivity.class);
		// The first launch shows the key error toast and clears m_bBaiduKeyCorrect.
		assertEquals(string(R.string.system_baidu_map_key_error), ShadowToast.getTextOfLatestToast());
		assertFalse(app().m_bBaiduKeyCorrect);
		assertEquals(1, ShadowToast.shownToastCount());
		// The second launch adds no toast, so the count stays at 1.
		launch(AreaNearMapActivity.class);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void geocodingFallsBackFromHttpToBeijing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// no position: China, Beijing
		assertTrue(GPSUtils.isChinaLocation(context));
		assertEquals("CN", GPSUtils.getCountryCode(context));

		// the platform geocoder knows nothing here, the HTTP one knows Paris
		GPSUtils.setCurrentLoc(fix(48.86, 2.35));
		assertFalse(GPSUtils.isChinaLocation(context, true));
		assertEquals("FR", GPSUtils.getCountryCode(context));
		assertEquals("FR", GPSUtils.getLocationCode(context));

		// far from every known place, and with the HTTP geocoder gone
		GPSUtils.setCurrentLoc(fix(-45.0, -30.0));
		assertTrue(GPSUtils.isChinaLocation(context, true));
		assertEquals("Beijing", GPSUtils.getLocationCode(context));
		// Back to the point that gave FR earlier, so the CN result below can come only from
		// stopping the server.
		GPSUtils.setCurrentLoc(fix(48.86, 2.35));
		ApiServer.stop();
		try {
			assertTrue(GPSUtils.isChinaLocation(context, true));
			assertEquals("CN", GPSUtils.getCountryCode(context));
		} finally {
			// Restarted in finally, so a failed assertion does not leave later tests without a
			// server.
			ApiServer.start();
		}
	}

	@Test
	@Config(shadows = MacauGeocoder.class)
	public void theFirstAnswerIsThePlatformGeocoders() throws Exception {
		// The HTTP geocoder answers these coordinates as FR, yet the result is MO, because the
		// platform geocoder's answer is taken first.
		GPSUtils.setCurrentLoc(fix(48.86, 2.35));
		assertFalse(GPSUtils.isChinaLocation(RuntimeEnvironment.getApplication(), true));
		assertEquals("MO", GPSUtils.getCountryCode(RuntimeEnvironment.getApplication()));
		assertEquals("MO", GPSUtils.getLocationCode(RuntimeEnvironment.getApplication()));
	}

	private static Object _readJson(String url, Class<?> resultClass) throws Exception {
		// Seeded with a string instead of null, so a task that never reaches onPostExecute cannot
		// pass as a null result. The one-element array lets the anonymous subclass write the
		// answer back.
		final Object[] result = { "not called" };
		new ReadJSONTask(resultClass) {
			@Override
			protected void onPostExecute(Object answer) {
				result[0] = answer;
			}
		}.execute(url);
		// execute runs doInBackground on AsyncTask's serial executor; settle waits for it and then
		// runs onPostExecute on the main looper.
		settle();
		return result[0];
	}

	@Test
	public void readJsonGivesTheParsedAnswerOrNullOnAnyFailure() throws Exception {
		// A known search term must parse into a Place array whose first element carries the
		// expected pid.
		Place[] found = (Place[]) _readJson("http://api.tripguide.example/mobile/area_search.ydd?keyword=lyon",
				Place[].class);
		assertEquals("2-05-02", found[0].getPid());
		// An unknown pid gives null, and so does an image URL whose body is not JSON.
		assertNull(_readJson("http://api.travelsite.example/mobile/area_detail.ydd?pid=9-99", Area.class));
		assertNull(_readJson("http://api.travelsite.example/photos/paris.png", Area.class));
	}

	@Test
	public void compressAndDigest() throws Exception {
		// The empty string must give null rather than bytes.
		assertNull(f.compress("", "UTF-8"));
		String text = "北京 Beijing, Beijing, Beijing";
		// The byte count must equal f.compressedLength. An Inflater with default settings must
		// restore the text, Chinese characters included, and the 200-byte buffer is larger than
		// the text's UTF-8 bytes.
		byte[] packed = f.compress(text, "UTF-8");
		assertEquals(packed.length, f.compressedLength);
		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		byte[] out = new byte[200];
		int length = inflater.inflate(out);
		assertEquals(text, new String(out, 0, length, "UTF-8"));

		// The digest is expected in upper-case hex, and a null input must give null.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", g.md5("abc"));
		assertNull(g.md5(null));
	}

	@Test
	public void aToastIsShownAgainUntilItsTimeIsOver() throws Exception {
		// Showing the toast for 1800 ms is expected to produce exactly two showings. The loop
		// waits in real time, up to 6 s, for the second one; the extra 2 s then check that no
		// third showing follows.
		ToastExpander.showFor(Toast.makeText(RuntimeEnvironment.getApplication(), "wait", Toast.LENGTH_SHORT), 1800);
		long end = System.currentTimeMillis() + 6000;
		while (ShadowToast.shownToastCount() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Thread.sleep(2000);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void parcelablesBecomeATypedArray() {
		// Null and empty input both give null rather than an empty array.
		assertNull(CollectionUtils.getObjectArrayFromParcebles(null, new Place[0]));
		assertNull(CollectionUtils.getObjectArrayFromParcebles(new Parcelable[0], new Place[0]));
		Place[] places = { new Place(), new Place() };
		Parcelable[] parcels = places;
		// Otherwise the same elements come back, in order, in the typed array passed in.
		assertArrayEquals(places, CollectionUtils.getObjectArrayFromParcebles(parcels, new Place[2]));
	}

	@Test
	public void theImageCachesDropTheLeastRecentlyUsed() {
		// 1x1 bitmaps are enough, since assertSame checks only identity.
		Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		DortezaCacheMgr.putCachedImg("test:first", first);
		DortezaCacheMgr.putCachedImg("test:second", second);
		// Each round reads the first entry before adding another, so it stays the most recently
		// used, while the second entry is never read again. After 99 more entries, the second one
		// is gone and the first one remains.
		for (int i = 0; i < 99; i++) {
			// reading the first keeps it in use
			assertSame(first, DortezaCacheMgr.getCachedImg("test:first"));
			DortezaCacheMgr.putCachedImg("test:" + i, first);
		}
		assertSame(first, DortezaCacheMgr.getCachedImg("test:first"));
		assertNull(DortezaCacheMgr.getCachedImg("test:second"));

		// The photo cache is separate: 20 further photos push out the first one.
		DortezaCacheMgr.putCachedPhoto("test:photo", second);
		for (int i = 0; i < 20; i++) {
			DortezaCacheMgr.putCachedPhoto("test:photo" + i, first);
		}
		assertNull(DortezaCacheMgr.getCachedPhoto("test:photo"));
	}
}
