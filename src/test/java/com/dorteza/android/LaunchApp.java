/*
 * Starts ApiServer once for the class and stops it after the single test, so the server runs
 * before any activity exists. The test finds the launcher activity through the package manager, so
 * whatever activity the manifest marks as launcher is the one shown. Only then are the screen's
 * texts printed and the picture taken.
 */
package com.dorteza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ApiServer;

/**
 * The README's start command (mvn -B test -Dtest=LaunchApp): starts the server stand-in, launches
 * the manifest's launcher activity, prints the texts on screen and saves target/screenshot-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		// Class.forName on the component name follows the manifest instead of a fixed class; setup
		// runs the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		// Idling the main looper runs tasks posted during setup, so the texts and picture show the
		// screen after they ran.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		System.out.println("Launched " + activity.getClass().getName() + "; texts on screen:");
		_printTexts(root);

		// The bitmap takes the decor view's laid-out size; with the class's qualifiers, 360 by 640
		// dp at xhdpi (two pixels per dp), the display is 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels are drawn only because the class runs in GraphicsMode NATIVE.
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails when the
		// target directory does not exist.
		File png = new File("target/screenshot-home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality of 100 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first; an invisible or gone view hides its whole subtree, and an empty
	 * text prints nothing. Buttons are TextViews, so their labels print too.
	 */
	private static void _printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				_printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
