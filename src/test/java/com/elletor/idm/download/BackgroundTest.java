/*
 * Tests the download service Back and its helpers under Robolectric against a local HTTP server
 * that streams 1 MB slowly, so a started download is still running when the test checks it. Each
 * test builds items with add, which puts them in DownloadManager's static list. It then drives the
 * service, broadcasts, alarms or backup threads, and checks the outcome through summary, the item
 * states or the shadow system managers. setUp and tearDown reset the shared static state:
 * AppUtils' context, Pref, the item list, the database and running transfers. Steps that depend on
 * timing use ticks, which sleeps past one service tick and then drains the main looper.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.DownloadStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The service, its storage, notification, widget and triggers, driven through Back, Deep and the backup threads. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Gives each test its own directory for download files and backup exports, removed after the
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context ctx;
	private HttpServer server;
	/**
	 * Kept so tearDown can destroy whichever service a test built; it stays null in tests that
	 * build none.
	 */
	private ServiceController<Back> service;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// AppUtils reads its context from this static field, so it must point at this test's
		// application before any Pref or store call.
		AppUtils.appContext = ctx;
		AppUtils.notificationManager = null;
		// Reads the settings back from the shared preferences, so Pref fields assigned directly by
		// an earlier test do not carry over.
		Pref.refresh();
		clearList();
		// Empties both the in-memory list and the stored rows, so every test starts from nothing.
		DownloadStore.delete(DownloadStore.load());
		// The starting assumption for each test; bootStartsTheServiceWhenAsked sets serviceRunning
		// to false itself before checking that boot sets it again.
		Main.serviceRunning = true;
		Main.visible = false;
		// A server that sends 1 MB slowly, so a started download keeps running.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool runs each exchange on its own thread, so one slow 1 MB response does not
		// hold back another request, such as the /quick/ one.
		server.setExecutor(Executors.newCachedThreadPool());
		// The root context matches every path that no more specific context claims, so any file
		// name used in add is served.
		server.createContext("/", ex -> {
			try {
				// Declares 1 << 20 = 1048576 bytes, the same totalSize that add gives each item.
				ex.sendResponseHeaders(200, 1 << 20);
				OutputStream out = ex.getResponseBody();
				// 1024 chunks of 1024 bytes with 100 ms between them take about 102 s, longer than
				// any test runs.
				for (int i = 0; i < 1024; i++) {
					out.write(new byte[1024]);
					out.flush();
					Thread.sleep(100);
				}
				out.close();
			} catch (Exception e) {
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		// The service is destroyed before the transfers are stopped and the server is shut down.
		if (service != null) service.destroy();
		DownloadManager.stopAll();
		// A delay of 0 closes the server at once, without waiting for the slow exchanges to
		// finish.
		server.stop(0);
		Pref.refresh();
	}

	/** The in-memory list is gone, as after the end of the process; the database stays. */
	private static void clearList() throws Exception {
		// Transfers are stopped before the list is emptied, so no item keeps downloading after it
		// has left the list.
		DownloadManager.stopAll();
		// Reflection reaches the private static list directly, with no call that would also delete
		// the database rows.
		Field f = DownloadManager.class.getDeclaredField("items");
		f.setAccessible(true);
		((ArrayList<?>) f.get(null)).clear();
	}

	/**
	 * Builds an item that downloads from the local server into the temporary folder with a
	 * declared size of 1 MB, and registers it with DownloadManager in the given state.
	 */
	private DownloadItem add(String name, int state) throws Exception {
		DownloadItem d = new DownloadItem();
		d.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
		d.fileName = name;
		d.path = new File(tmp.getRoot(), name).getPath();
		d.state = state;
		d.totalSize = 1 << 20;
		DownloadManager.add(d);
		return d;
	}

	/**
	 * Joins every field that the store keeps, plus the downloaded byte count, into one line per
	 * item in getAll order, so two lists can be compared as plain strings.
	 */
	private static String summary() {
		StringBuilder sb = new StringBuilder();
		for (DownloadItem d : DownloadManager.getAll())
			sb.append(d.url).append('|').append(d.fileName).append('|').append(d.path).append('|').append(d.state).append('|')
					.append(d.totalSize).append('|').append(d.fileSize).append('|').append(d.cookies).append('|')
					.append(d.statusMessage).append('|').append(d.tracker.downloadedBytes()).append('\n');
		return sb.toString();
	}

	/**
	 * Runs only onCreate, with no start command; the controller is kept in the field for tearDown.
	 */
	private Back startService() {
		service = Robolectric.buildService(Back.class).create();
		return service.get();
	}

	/** Waits for n service ticks (1 s each) and runs what they posted to the UI thread. */
	private static void ticks(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			// 1100 ms leaves 100 ms of slack past each 1 s tick.
			Thread.sleep(1100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void listIsSavedAndReadBackByANewStart() throws Exception {
		DownloadItem a = add("a.zip", 0);
		a.cookies = "sid=1";
		// Item a records 4096 bytes as done, and the next line writes exactly that many bytes to
		// its file, so its progress survives the reload.
		a.tracker.load("0-1048575-4096");
		Files.write(new File(a.path).toPath(), new byte[4096]);
		// No file is written for this item, so its recorded 8192 bytes cannot survive the reload.
		DownloadItem gone = add("gone.zip", 0);
		gone.tracker.load("0-1048575-8192");
		DownloadItem b = add("b.mp3", 2);
		b.fileSize = 1234;
		DownloadItem c = add("c.pdf", 4);
		c.statusMessage = "HTTP 404";
		// Only the gone item's line ends in |8192, so the expected text shows it starting over at
		// 0.
		String before = summary().replace("|8192\n", "|0\n");
		startService();
		// Starting and then destroying the service is the save cycle that the second start has to
		// read back.
		service.destroy();
		service = null;
		// Simulates the end of the process: the memory list empties while the database rows stay.
		clearList();
		assertEquals(0, DownloadManager.count());
		startService();
		assertEquals("the list is back; an unfinished item whose file is gone starts over", before, summary());
		assertEquals(4, DownloadStore.load().size());
	}

	@Test
	public void backupsGiveTheSameList() throws Exception {
		add("a.zip", 0).referer = "http://127.0.0.1/page";
		add("b.mp3", 2).fileSize = 77;
		add("c.pdf", 4).statusMessage = "timeout";
		String before = summary();
		String dir = tmp.newFolder("backup").getPath();
		// The three folder settings point at one folder, so every export and import uses the same
		// files.
		Pref.dataImp0 = Pref.dataImp1 = Pref.dataImp2 = dir;
		// The backup files share a base name taken from a string resource, with .txt and .xml
		// endings.
		String base = dir + "/" + AppUtils.getString(2131231086);
		// This preference value goes into the XML export; it is changed to 3 before the import,
		// which must bring back 7.
		AppUtils.prefsEditor().putInt("SERV_STOP_2", 7).commit();
		// run() is called directly, so each export finishes on the test thread before the files
		// are read.
		new ExportTxtThread(null).run();
		new ExportDbThread(null).run();
		new ExportXmlThread(null).run();
		String txt = new String(Files.readAllBytes(new File(base + ".txt").toPath()), "UTF-8");
		// The text export holds each URL followed by a newline.
		for (DownloadItem d : DownloadManager.getAll()) assertTrue(txt.contains(d.url + "\n"));

		clearList();
		new ImportDbThread(null).run();
		assertEquals(before, summary());
		// A second import of the same database must find every item already present.
		new ImportDbThread(null).run();
		assertEquals("an import adds no item twice", before, summary());

		clearList();
		AppUtils.prefsEditor().putInt("SERV_STOP_2", 3).commit();
		assertTrue(DownloadQueue.instance.importXml(base + ".xml"));
		assertEquals(before, summary());
		assertEquals(7, AppUtils.getPreferences().getInt("SERV_STOP_2", 0));
		// A missing file makes the import return false instead of throwing.
		assertFalse(DownloadQueue.instance.importXml(dir + "/missing.xml"));
	}

	@Test
	public void notificationShowsTheRunningDownload() throws Exception {
		// Turns on the service notification, turns off the per-download notifications, and removes
		// the schedule and Wi-Fi conditions so nothing else holds the item back.
		Pref.servFlag = true;
		Pref.usernotify = false;
		Pref.schdFlag = false;
		Pref.wifiFlag = false;
		Pref.noteWino1 = Pref.noteWino3 = Pref.noteWino4 = true;
		add("later.bin", 0);
		startService();
		ticks(1);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(AppUtils.notificationId);
		// With nothing running, the text is a label followed by the list count, here 1.
		assertEquals("nothing runs: the list counts", AppUtils.getString(2131230998) + ": 1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		DownloadItem d = add("movie.mp4", 1);
		// 262144 of 1048576 bytes gives 25%, and on a scale of 1024 the bar reads 262144 × 1024 /
		// 1048576 = 256, as the last two asserts check.
		d.tracker.load("0-1048575-262144");
		ticks(1);
		n = shadowOf(nm).getNotification(AppUtils.notificationId);
		assertEquals("movie.mp4", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("25%"));
		assertTrue(text, text.contains(AppUtils.formatSize(262144) + "/" + AppUtils.formatSize(1 << 20)));
		assertEquals(1024, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(256, n.extras.getInt(Notification.EXTRA_PROGRESS));
	}

	@Test
	public void widgetShowsTheActiveItems() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		// Creates one widget of the Deep provider with the given layout resource and keeps its id.
		int id = widgets.createWidgets(Deep.class, 2130903051, 1)[0];
		add("idle.zip", 0);
		DownloadItem d = add("run.zip", 1);
		d.tracker.load("0-1048575-262144");
		// This broadcast action makes Deep rebuild the widget views; the looper is then drained so
		// the update lands.
		ctx.sendBroadcast(new Intent(ctx, Deep.class).setAction("com.dv.get.ACTION_WIDGET_UPDATE"));
		shadowOf(Looper.getMainLooper()).idle();
		View v = widgets.getViewFor(id);
		TextView name = v.findViewById(R.id.widget_down_nm_1);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("run.zip", name.getText().toString());
		assertEquals(120, ((ProgressBar) v.findViewById(R.id.widget_down_prog_1)).getProgress());
		// The second row stays hidden because only run.zip, the running item, fills a row.
		assertEquals(View.GONE, v.findViewById(R.id.widget_down_nm_2).getVisibility());
	}

	@Test
	public void scheduleAlarmStartsAndStopsTheDownloads() throws Exception {
		Calendar now = Calendar.getInstance();
		// In the last five seconds of a minute the test waits 6 s, so thisMinute still matches
		// when the alarm fires.
		if (now.get(Calendar.SECOND) > 55) Thread.sleep(6000);
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
		String thisMinute = hm.format(Calendar.getInstance().getTime());
		Pref.wifiFlag = false;
		Pref.schdFlag = true;
		Pref.schdRepe = false;
		Pref.schdStart = thisMinute;
		// "25:00" never equals a formatted HH:mm time, so only the start time can fire.
		Pref.schdStop = "25:00";
		DownloadItem d = add("night.bin", 0);
		AppUtils.startSchedule();
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Sends the alarm's PendingIntent directly instead of waiting for the real time.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("the start time starts the download", 0, d.state);

		// The times are swapped, so the next tick hits the stop time.
		Pref.schdStart = "25:00";
		Pref.schdStop = thisMinute;
		ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
		assertNotNull("Deep re-arms the tick", next);
		next.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the stop time stops it", 0, d.state);
	}

	@Test
	public void serviceCommandsToggleOneItemOrAll() throws Exception {
		Pref.wifiFlag = false;
		add("one.bin", 0);
		DownloadItem d = add("two.bin", 4);
		// Starts the service with the failed item's position; the flags are 0 and the start id is
		// 1.
		service = Robolectric.buildService(Back.class, new Intent().putExtra("pos", DownloadManager.indexOf(d))).create().startCommand(0, 1);
		assertNotEquals("a tap on a failed item starts it again", 4, d.state);
		// The other item at position 0 is left idle.
		assertEquals(0, DownloadManager.get(0).state);
		// A position of -1 applies the stat value to every item, here state 0.
		service.withIntent(new Intent().putExtra("pos", -1).putExtra("stat", 0)).startCommand(0, 2);
		assertEquals(0, d.state);
	}

	@Test
	public void wifiOnlyHoldsARowTappedJustAfterTheServiceStarts() throws Exception {
		// Written to the preferences and then read back with refresh, so Pref.wifiFlag reflects
		// the stored value.
		AppUtils.prefsEditor().putBoolean("WIFI_FLAG", true).commit();
		Pref.refresh();
		assertTrue("on mobile data", AppUtils.isMobile());
		DownloadItem d = add("phone.bin", 0);
		service = Robolectric.buildService(Back.class, new Intent().putExtra("pos", DownloadManager.indexOf(d))).create().startCommand(0, 1);
		assertEquals("waits for Wi-Fi", 3, d.state);
	}

	@Test
	public void chargerAndWifiBroadcastsFollowTheSettings() throws Exception {
		// The service starts first, so the charger and Wi-Fi broadcasts below reach it.
		startService();
		Pref.wifiFlag = false;
		DownloadItem d = add("big.iso", 0);
		Pref.powrAuto = false;
		ctx.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("POWR_AUTO off: the charger changes nothing", 0, d.state);
		Pref.powrAuto = true;
		ctx.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(0, d.state);
		ctx.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, d.state);

		Pref.wifiFlag = Pref.wifiAuto = true;
		// With wifiFlag and wifiAuto on, Wi-Fi turning on starts the waiting item and Wi-Fi going
		// down stops it again.
		ctx.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(0, d.state);
		ctx.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, d.state);
	}

	@Test
	public void lowBatteryStopsTheDownloads() throws Exception {
		startService();
		Pref.wifiFlag = false;
		// Level 10 on a scale of 100 is 10%, below this threshold of 20.
		Pref.powrStop = 20;
		DownloadItem d = add("big.iso", 3);
		// The item is added in state 3, and updateQueue lets it run before the battery reports
		// arrive.
		DownloadManager.updateQueue();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 10);
		ctx.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("charging: kept running", 0, d.state);
		// putExtra replaces the status on the same intent, so only charging turns into
		// discharging.
		ctx.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, d.state);
	}

	@Test
	public void copiedLinkOpensTheEditor() throws Exception {
		Pref.intrFlag = true;
		AEditor.visible = false;
		startService();
		// One tick passes before the clipboard is set, so the text counts as a new copy.
		ticks(1);
		((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setText("http://127.0.0.1/files/song.mp3\nmore");
		ticks(2);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(AEditor.class.getName(), started.getComponent().getClassName());
		// Only the first line of the copied text reaches the editor.
		assertEquals("http://127.0.0.1/files/song.mp3", started.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bootStartsTheServiceWhenAsked() {
		AppUtils.prefsEditor().putBoolean("SERV_AUTO", true).commit();
		Main.serviceRunning = false;
		// onReceive is called directly with the boot action, as the system would deliver it.
		new Deep().onReceive(ctx, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(Back.class.getName(), started.getComponent().getClassName());
		assertTrue(Main.serviceRunning);
	}
	@Test
	public void overlayShowsTheRunningDownloadAndIsAddedOnce() throws Exception {
		// The overlay size is written to the preferences and then read back into Pref.
		AppUtils.prefsEditor().putInt("_TOPW_WIDTH", 200).putInt("_TOPW_HEIGHT", 40).commit();
		Pref.refresh();
		Pref.topwFlag = Pref.topwWino1 = true;
		Pref.wifiFlag = false;
		DownloadItem d = add("clip.mp4", 1);
		// 524288 of 1048576 bytes is 50%, the figure the overlay line must show.
		d.tracker.load("0-1048575-524288");
		startService();
		ticks(2);
		assertTrue(Back.overlayAdded);
		assertNotNull("in the window manager", Back.overlayView.getParent());
		assertEquals(View.VISIBLE, Back.overlayView.getVisibility());
		String line = Back.overlayTexts[0].getText().toString();
		assertTrue(line, line.contains("50%") && line.endsWith("clip.mp4"));
		// the bar lies under its text, both the size set
		Back.overlayView.measure(0, 0);
		// Measures and lays out the overlay by hand so the bar and text positions can be compared.
		Back.overlayView.layout(0, 0, Back.overlayView.getMeasuredWidth(), Back.overlayView.getMeasuredHeight());
		View bar = Back.overlayIcons[0], text = Back.overlayTexts[0];
		assertEquals("200x40", bar.getWidth() + "x" + bar.getHeight());
		assertEquals(bar.getLeft() + "," + bar.getTop(), text.getLeft() + "," + text.getTop());
	}

	@Test
	public void perDownloadNotificationOpensTheFileThroughDeep() throws Exception {
		Pref.usernotify = true;
		Pref.wifiFlag = false;
		// The /quick/ context is more specific than /, so it serves the rewritten URL: 10 bytes
		// after a 2.5 s pause, long enough for one tick to see the item running.
		server.createContext("/quick/", ex -> {
			try {
				ex.sendResponseHeaders(200, 10);
				Thread.sleep(2500);
				ex.getResponseBody().write(new byte[10]);
			} catch (InterruptedException e) {
			}
			ex.close();
		});
		DownloadItem d = add("song.mp3", 3);
		d.url = d.url.replace("/song.mp3", "/quick/song.mp3");
		startService();
		ticks(1);
		assertEquals(1, d.state);
		assertNotNull("a running item has its own notification", own("song.mp3"));
		// Waits up to ten more ticks for the item to finish.
		for (int i = 0; i < 10 && d.state != 2; i++) ticks(1);
		Notification done = own("song.mp3");
		assertEquals(2, d.state);
		assertNotNull("the finished item's notification is posted", done);
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A tick after cancelAll checks that the service does not post the finished notification
		// again.
		ticks(1);
		assertNull("a dismissed finished notification stays away", own("song.mp3"));
		// Sending the content intent goes through Deep, which must start a view activity for the
		// downloaded file.
		done.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File(d.path)), view.getData());
	}

	/**
	 * Returns the first posted notification whose title equals the given name, or null;
	 * String.valueOf turns a missing title into "null", which matches no file name used here.
	 */
	private Notification own(String title) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
		return null;
	}
}
