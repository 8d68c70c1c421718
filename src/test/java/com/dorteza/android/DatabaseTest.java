/*
 * Tests the app's location-name lookup and the app's behaviour when its database cannot load,
 * reaching private static fields of DortezaApp by reflection. Both tests call initDB again in
 * finally blocks so later tests see a working database.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorteza.android.ui.HomeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class DatabaseTest extends AppTestBase {

	/**
	 * Reads a private static field. get(null) works because a static field needs no instance.
	 */
	private static Object _appStatic(String name) throws Exception {
		Field field = DortezaApp.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	@Test
	public void locationNamesComeFromTheDatabase() throws Exception {
		assertEquals("Hong Kong", app().getLocationName("HK"));
		assertEquals("Guangdong", app().getLocationName("Guangdong"));
		// An unknown code gives an empty string.
		assertEquals("", app().getLocationName("XX"));

		// before the cache is filled
		Map<?, ?> cache = (Map<?, ?>) _appStatic("m_locationCache");
		cache.clear();
		try {
			// With the cache empty, the lookup falls back to the default location string. initDB
			// in the finally fills the cache again.
			assertEquals(string(R.string.system_default_location), app().getLocationName("HK"));
		} finally {
			app().initDB();
		}
		assertEquals("Hong Kong", app().getLocationName("HK"));
	}

	@Test
	public void aDatabaseThatFailsToLoadIsReportedOnEveryScreen() throws Exception {
		assertFalse(DortezaApp.isDBCorrupted());
		File db = app().getDatabasePath("dorteza_crypted.db");
		assertTrue(db.delete());
		// nothing can be written or opened where the database file should be
		assertTrue(db.mkdir());
		try {
			app().initDB();
			assertTrue(DortezaApp.isDBCorrupted());
			launch(HomeActivity.class);
			// Any screen launched afterwards shows the corrupt-database dialog.
			assertEquals(string(R.string.dialog_system_db_corrupt_title), dialogTitle());
		} finally {
			// File.delete removes the empty directory. The flag is then cleared directly before
			// initDB rebuilds the database.
			db.delete();
			Field corrupt = DortezaApp.class.getDeclaredField("m_bDBCorrupt");
			corrupt.setAccessible(true);
			corrupt.set(null, false);
			app().initDB();
		}
	}
}
