/*
 * Sets up the app's Robolectric tests: a custom runner, ApiServer started once per test class, and
 * a reset of the GPSUtils statics and the Google location flag before every test. The helpers
 * drive activities the way a user would and call settle after every action, so each check sees the
 * state after background tasks and the main looper have finished. Moving between screens goes
 * through follow, which launches the intent that an activity started, and pickArea, which also
 * hands the picker's result back.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.base.ImgTxtListItem;

import com.dorteza.android.util.DortezaCacheMgr;
import com.dorteza.android.util.GPSUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiServer;

/**
 * Runs the app under Robolectric against the server stand-in. The app keeps its position, its
 * geocoded codes and its location source in statics, which outlive one test: each test starts
 * with none of them.
 */
@RunWith(AppTestBase.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the JDK's TLS, which the server stand-in's HTTPS uses too, can't run with Conscrypt put first
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

	/**
	 * Takes org.apache.http whole from the app's HttpClient: android-all holds an older
	 * SSLSocketFactory, which HttpClient's HTTPS connections can't use.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Starts from the default configuration of each test method and only excludes this
			// package, so all other classes are still instrumented as usual.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once per test class, so a test that stops the server must start it again.
		ApiServer.start();
	}

	@Before
	public void resetAppState() throws Exception {
		// The fields are private statics, so they are cleared by reflection. If one is renamed in
		// GPSUtils, getDeclaredField throws and every test fails here.
		for (String name : new String[] { "m_currentLoc", "m_countryCode", "m_locCode" }) {
			Field field = GPSUtils.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		DortezaApp.setGoogleGPS(false);
		// DortezaApp's database copy and location cache
		settle();
	}

	protected static DortezaApp app() {
		return (DortezaApp) RuntimeEnvironment.getApplication();
	}

	/** Lets the background tasks finish and the main looper run what they posted. */
	protected static void settle() throws InterruptedException {
		// AsyncTask.SERIAL_EXECUTOR runs one runnable at a time, in order, so the latch opens only
		// after every task queued before it. Idling the main looper then runs their onPostExecute,
		// which may start new tasks; four rounds cover chains up to four hops deep. A wait longer
		// than 20 s is not reported: the round just goes on.
		for (int round = 0; round < 4; round++) {
			final CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			done.await(20, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static <T extends Activity> T launch(Class<T> activityClass) throws InterruptedException {
		return launchScreen(activityClass).get();
	}

	protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) throws InterruptedException {
		return launchScreen(activityClass, intent).get();
	}

	/** As launch, but gives the screen's controller, to pause, resume or recreate it */
	protected static <T extends Activity> ActivityController<T> launchScreen(Class<T> activityClass)
			throws InterruptedException {
		return launchScreen(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
	}

	protected static <T extends Activity> ActivityController<T> launchScreen(Class<T> activityClass, Intent intent)
			throws InterruptedException {
		// setup takes the activity through create, start and resume until it is visible; settle
		// then lets its first loads finish.
		ActivityController<T> screen = Robolectric.buildActivity(activityClass, intent).setup();
		settle();
		return screen;
	}

	/** Back to the screen from the one that it started: it stops, then shows again */
	protected static void back(ActivityController<?> screen) throws InterruptedException {
		// These lifecycle calls match leaving the screen and coming back to it, so the screen's
		// restart and resume code runs.
		screen.pause().stop().restart().resume();
		settle();
	}

	/** Launches the activity that from started last, and checks that it is of the class given. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
		return followScreen(from, expected).get();
	}

	/** As follow, but gives the screen's controller */
	protected static <T extends Activity> ActivityController<T> followScreen(Activity from, Class<T> expected)
			throws InterruptedException {
		// getNextStartedActivity removes the intent from the queue, so each started intent can be
		// followed only once. The class-name check fails the test with a clear message before the
		// wrong screen is launched.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return launchScreen(expected, next);
	}

	/** Empties the app's cache of list and balloon images, so that their photos are fetched again */
	protected static void clearImageCache() throws Exception {
		// The field must hold a Map, and it is cleared in place, so the cache keeps working
		// afterwards.
		Field images = DortezaCacheMgr.class.getDeclaredField("m_cachedImgs");
		images.setAccessible(true);
		((Map<?, ?>) images.get(null)).clear();
	}

	protected static void click(Activity activity, int viewId) throws InterruptedException {
		activity.findViewById(viewId).performClick();
		settle();
	}

	/** Taps the action bar's tab at the position */
	protected static void selectTab(Activity activity, int position) throws InterruptedException {
		((ViewGroup) activity.findViewById(R.id.actionbar_tabs)).getChildAt(position).performClick();
		settle();
	}

	/** Taps the action bar's refresh button */
	protected static void refresh(Activity activity) throws InterruptedException {
		((ViewGroup) activity.findViewById(R.id.actionbar_actions)).getChildAt(0).performClick();
		settle();
	}

	/** A screen's intent carrying a place */
	protected static Intent placeIntent(Class<?> screen, String pid, String name, String jd, String wd) {
		// jd and wd are set as the strings given, and the name also serves as the English name;
		// the place travels as the extra named place.
		Place place = new Place();
		place.setPid(pid);
		place.setName(name);
		place.setEngname(name);
		place.setJd(jd);
		place.setWd(wd);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("place", place);
	}

	/** Picks the area through the caller's change-area screen, and hands the pick back to the caller */
	protected static void pickArea(Activity caller, int changeButtonId, Class<? extends Activity> pickerClass,
			int listId, String name) throws InterruptedException {
		// The click must start the picker. Its intent is launched as the picker and is used again
		// as the request when the result is delivered.
		click(caller, changeButtonId);
		Intent request = shadowOf(caller).getNextStartedActivity();
		Activity picker = launch(pickerClass, request);
		String[] rows = rows(picker, listId).split("; ");
		for (int i = 0; i < rows.length; i++) {
			// A row matches when its title ends with a space and the name and its description is
			// >, as rows prints them; every match is clicked, not only the first.
			if (rows[i].endsWith(" " + name + " | >")) {
				clickRow(picker, listId, i);
			}
		}
		// Clicking the row must finish the picker. Its result code and intent are then handed to
		// the caller as if the platform had returned them.
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	protected static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	protected static boolean shown(Activity activity, int viewId) {
		return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
	}

	/** The rows of a list as "title | description" */
	protected static String rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		StringBuilder rows = new StringBuilder();
		// With no adapter, the string is empty, and every item must be an ImgTxtListItem. Two rows
		// read as "Paris | >; Lyon | >".
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ImgTxtListItem item = (ImgTxtListItem) list.getAdapter().getItem(i);
			rows.append(i == 0 ? "" : "; ").append(item.getTitle()).append(" | ").append(item.getDesc());
		}
		return rows.toString();
	}

	protected static void clickRow(Activity activity, int listId, int position) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(listId);
		// The row view is built with getView and no view to reuse, since the list may have no
		// laid-out children to click. The position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	protected static String actionBarTitle(Activity activity) {
		return text(activity, com.markupartist.android.widget.actionbar.R.id.actionbar_title);
	}

	/** The title of the dialog shown last, or null when none shows */
	protected static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already have been dismissed, which counts as no dialog.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
	}

	protected static String string(int resId, Object... args) {
		return RuntimeEnvironment.getApplication().getString(resId, args);
	}

	/** A fix at the position, delivered to the activities that listen and kept as the last known one. */
	protected static android.location.Location fix(double lat, double lon) {
		// Builds a GPS fix with 12 m accuracy, stamped with the current wall-clock time in
		// milliseconds, the same unit that getLastBestLocation compares.
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(12);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	protected static void simulateFix(android.location.Location location) throws InterruptedException {
		// listeners take a fix at most every 5 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// The elapsed real-time stamp is set after the 6 s idle, so the fix is no older than the
		// clock that reads it.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The shadow sends the fix to the registered listeners and keeps it as the provider's last
		// known location.
		shadowOf(locationManager).simulateLocation(location);
		settle();
	}
}
