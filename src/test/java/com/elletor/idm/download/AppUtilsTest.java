/*
 * Robolectric tests for AppUtils' formatting, URL, category and path rules, for a toast posted
 * from another thread, and for arming and cancelling the schedule alarm.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The helper rules that downloads, folders, toasts and the schedule rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void formatsSizesSpeedsAndDurations() {
		assertEquals("512 B", AppUtils.formatSize(512));
		// 1536 bytes is 1.5 KB, and 20 << 20 bytes is 20.0 MB.
		assertEquals("1.5 KB", AppUtils.formatSize(1536));
		assertEquals("20.0 MB", AppUtils.formatSize(20L << 20));
		// Speeds are given in KB/s, so 2048 shows as 2.0 MB/s.
		assertEquals("960 KB/s", AppUtils.formatSpeed(960));
		assertEquals("2.0 MB/s", AppUtils.formatSpeed(2048));
		assertEquals("1:05", AppUtils.formatDuration(65));
		// The input is seconds: 3725 is 1 h 2 min 5 s.
		assertEquals("1:02:05", AppUtils.formatDuration(3725));
	}

	@Test
	public void namesAndHostsFromUrls() {
		// The file name is percent-decoded, and the query and fragment are dropped.
		assertEquals("a b.zip", AppUtils.getFileName("http://ex.com/dir/a%20b.zip?x=1#top"));
		assertEquals("", AppUtils.getFileName("https://ex.com"));
		// The port is dropped from the host. Text that is not a URL gives an empty host.
		assertEquals("ex.com", AppUtils.getHost("https://ex.com:8080/a.zip"));
		assertEquals("", AppUtils.getHost("not a url"));
		assertTrue(AppUtils.isUrl("HTTP://ex.com/a"));
		assertTrue(!AppUtils.isUrl("market://details?id=x"));
		assertEquals(0, AppUtils.checkName("a:b.txt"));
		assertEquals(1, AppUtils.checkName("a b.txt"));
	}

	@Test
	public void categoriesDecideTheFolder() {
		// AApp loaded the default settings: categories Archives, .., Video, ..
		assertEquals(0, AppUtils.storageTypeOf("x.ZIP"));
		assertEquals(2, AppUtils.storageTypeOf("clip.mp4"));
		// A name with no extension falls into category 6.
		assertEquals(6, AppUtils.storageTypeOf("noext"));
		assertEquals("/sd/D", AppUtils.buildPath(false, "/sd/D", 0, "/"));
		assertEquals("/sd/D/Archives", AppUtils.buildPath(true, "/sd/D", 0, "/"));
		assertEquals("/sd/D", AppUtils.dirFromPath(true, "/sd/D/Archives/x.zip"));
		// videoPath is static, so it is reset in finally to keep later tests unaffected.
		Pref.videoPath = "/sd/Movies";
		try {
			assertEquals("/sd/Movies", AppUtils.buildPath(true, "/sd/D", 2, "/"));
		} finally {
			Pref.videoPath = "";
		}
	}

	@Test
	public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
		Thread t = new Thread(new Runnable() {
			public void run() {
				AppUtils.showToast("saved");
			}
		});
		t.start();
		t.join();
		// The toast is posted to the main looper, so it appears only after the looper runs idle.
		shadowOf(Looper.getMainLooper()).idle();
		String text = ShadowToast.getTextOfLatestToast();
		assertNotNull(text);
		// Only the end of the text is checked, because a prefix comes before ": saved".
		assertTrue(text, text.endsWith(": saved"));
	}

	@Test
	public void scheduleArmsAndCancelsTheTickToDeep() {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		AppUtils.startSchedule();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals("com.dv.get.ACTION_SERVICE_SCHD", shadowOf(alarm.operation).getSavedIntent().getAction());
		assertEquals(Deep.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// Cancelling also clears scheduleIntent.
		AppUtils.stopSchedule();
		assertNull(alarms.getNextScheduledAlarm());
		assertNull(AppUtils.scheduleIntent);
	}
}
