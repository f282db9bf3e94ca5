/*
 * Starts the app the way a launcher would, then draws its screen to a file. The launch intent
 * comes from the manifest through the package manager, and its component class is built as an
 * Activity with Robolectric. The test checks that this activity is Main and that its view tree
 * holds a ViewPager with at least one page. The whole window is then drawn into a bitmap and saved
 * as a PNG. Native graphics mode is set so that drawing produces real pixels.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app starts from the manifest's launcher activity to the main screen (and leaves a screenshot). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensTheMainScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity, which the assert below
		// reports.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window, so the views are measured and laid out before the pager
		// search and the drawing.
		Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		assertTrue(activity instanceof Main);
		ViewPager pager = findPager(root);
		assertNotNull("the main screen shows its pager of download lists", pager);
		assertTrue(pager.getAdapter().getCount() >= 1);
		// Each side is at least 1 pixel, because createBitmap rejects a zero width or height.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory of the test run.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
	}

	/**
	 * Depth-first search; returns the first ViewPager found, or null if none.
	 */
	private static ViewPager findPager(View view) {
		if (view instanceof ViewPager)
			return (ViewPager) view;
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ViewPager found = findPager(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
