/*
 * Checks both ILastLocationFinder implementations against Robolectric's shadow LocationManager.
 * Each test seeds a last-known fix per provider, asks a finder for its best fix with two limits,
 * then feeds fixes through simulateFix to see whether the finder asked for an update. Whatever the
 * finder's changed-location listener hears is collected in m_updates. The tests show that the
 * second limit is a time: a fix at 1000 is old against 2000.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.dorteza.android.util.GingerbreadLastLocationFinder;
import com.dorteza.android.util.ILastLocationFinder;
import com.dorteza.android.util.LegacyLastLocationFinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationFinderTest extends AppTestBase {

	/**
	 * JUnit makes a new instance for each test, so the list starts empty in every test; it is
	 * cleared only between rounds inside one test.
	 */
	private final List<Location> m_updates = new ArrayList<Location>();

	private LocationManager _locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * true gives the Gingerbread finder and false the Legacy one. The listener records only
	 * onLocationChanged, so status and provider events never reach m_updates.
	 */
	private ILastLocationFinder _finder(boolean bGingerbread) {
		ILastLocationFinder finder = bGingerbread ? new GingerbreadLastLocationFinder(RuntimeEnvironment.getApplication())
				: new LegacyLastLocationFinder(RuntimeEnvironment.getApplication());
		finder.setChangedLocationListener(new LocationListener() {
			public void onLocationChanged(Location location) {
				m_updates.add(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {}
			public void onProviderEnabled(String provider) {}
			public void onProviderDisabled(String provider) {}
		});
		return finder;
	}

	/**
	 * All seeded fixes share one position and differ only in provider, accuracy and time.
	 */
	private static Location _known(String provider, float accuracy, long time) {
		Location location = new Location(provider);
		location.setLatitude(39.9);
		location.setLongitude(116.4);
		location.setAccuracy(accuracy);
		location.setTime(time);
		return location;
	}

	@Test
	public void theMostAccurateRecentFixWinsWithoutAnUpdate() throws Exception {
		Location coarse = _known(LocationManager.GPS_PROVIDER, 800, 5000);
		Location fine = _known(LocationManager.PASSIVE_PROVIDER, 20, 4000);
		shadowOf(_locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, coarse);
		shadowOf(_locationManager()).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fine);

		// Both fixes are at 4000 or later, past the 1000 limit, so accuracy decides: 20 beats 800
		// even though the passive fix is older and comes from another provider.
		assertSame(fine, _finder(true).getLastBestLocation(100, 1000));
		simulateFix(fix(31.2, 121.4));
		// A recent fix was found, so no update request is pending and the new fix reaches no
		// listener.
		assertEquals(0, m_updates.size());
	}

	@Test
	public void anOldOrMissingFixAsksForOneUpdate() throws Exception {
		Location old = _known(LocationManager.GPS_PROVIDER, 20, 1000);
		// The same seeding and checks run for both implementations.
		for (boolean bGingerbread : new boolean[] { true, false }) {
			// the fixes that the last round delivered are known too
			shadowOf(_locationManager()).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
			shadowOf(_locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
			m_updates.clear();
			ILastLocationFinder finder = _finder(bGingerbread);
			// The only fix is at time 1000, older than the 2000 limit, yet it is still returned as
			// the best known fix while an update is requested.
			assertSame(old, finder.getLastBestLocation(100, 2000));
			simulateFix(fix(31.2, 121.4));
			simulateFix(fix(31.3, 121.5));
			// one update, then none
			assertEquals(1, m_updates.size());
			// The first fix, at 31.2, is the one heard; the second arrives after the single update
			// has been used.
			assertEquals(31.2, m_updates.get(0).getLatitude(), 1e-9);
		}

		m_updates.clear();
		shadowOf(_locationManager()).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, null);
		shadowOf(_locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		ILastLocationFinder finder = _finder(true);
		// With no fix from any provider, the result is null even under the loosest limits,
		// Integer.MAX_VALUE and Long.MIN_VALUE.
		assertNull(finder.getLastBestLocation(Integer.MAX_VALUE, Long.MIN_VALUE));
		// cancel drops the pending update request, so the fix that follows is never recorded.
		finder.cancel();
		simulateFix(fix(31.2, 121.4));
		assertEquals(0, m_updates.size());
	}
}
