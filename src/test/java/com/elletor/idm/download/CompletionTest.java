/*
 * Robolectric tests that run the Back service against a local HTTP server that answers every path
 * with 70000 zero bytes. start() writes the settings, then creates the service. One test queues
 * two downloads and, once both finish, checks the vibration, the completion sound, Wi-Fi turning
 * off, the released wake lock and the service stopping itself. The other moves Back.serviceState
 * near its idle limit and waits for the stop. setUp stops downloads left from earlier tests, and
 * tearDown clears the preferences and the media-player listener so one test's settings never reach
 * the next.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.os.Vibrator;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What a finished download and an empty queue set off, and the idle stop of the service. */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {
	/**
	 * A fresh folder per test holds the downloads and the sound file, and is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context ctx;
	private HttpServer server;
	/**
	 * Kept so tearDown can destroy the service start() built; it stays null for a test that never
	 * calls start.
	 */
	private ServiceController<Back> service;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The app's static context is pointed at the Robolectric application before any preference
		// or download call below runs.
		AppUtils.appContext = ctx;
		// Items still in DownloadManager's list from an earlier test are stopped so they do not
		// run alongside this test's downloads.
		for (DownloadItem d : DownloadManager.getAll()) DownloadManager.stop(d);
		// Port 0 lets the system pick a free port, which the test reads back through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The declared length and the body agree at 70000 bytes, the size the first test
			// expects on disk.
			ex.sendResponseHeaders(200, 70000);
			ex.getResponseBody().write(new byte[70000]);
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		if (service != null) service.destroy();
		server.stop(0);
		// Without clearing it, a MediaPlayer created in a later test would still report into this
		// test's AtomicReference.
		ShadowMediaPlayer.setCreateListener(null);
		// Pref.refresh follows the clear so Pref stops holding this test's values.
		AppUtils.prefsEditor().clear().commit();
		Pref.refresh();
	}

	/** Settings as the settings screen stores them, then the service as Main starts it. */
	private Back start(String sets) throws Exception {
		// Every start writes the temp folder as DOWN_DIRS and CATS_FLAG false first, so a pair in
		// sets can still override them.
		AppUtils.prefsEditor().putString("DOWN_DIRS", tmp.getRoot().getPath()).putBoolean("CATS_FLAG", false).commit();
		// Pairs are "KEY=value" joined by single spaces, so a value must contain neither a space
		// nor '='. All digits are stored as an int and "true" or "false" as a boolean; anything
		// else is stored as a string. For example, "VIBR_FUL_2=220 SOND_FUL=/x/done.wav" stores
		// the int 220 and the path string.
		for (String kv : sets.split(" ")) {
			String[] p = kv.split("=");
			if (p[1].matches("\\d+")) AppUtils.prefsEditor().putInt(p[0], Integer.parseInt(p[1])).commit();
			else if (p[1].matches("true|false")) AppUtils.prefsEditor().putBoolean(p[0], Boolean.parseBoolean(p[1])).commit();
			else AppUtils.prefsEditor().putString(p[0], p[1]).commit();
		}
		Pref.refresh();
		// These flags are the ones Main has set when it launches the service; the idle test later
		// expects serviceRunning to be cleared on stop.
		Main.visible = false;
		Main.serviceRunning = true;
		// create() runs only onCreate; the first test sends its start command separately with
		// withIntent.
		service = Robolectric.buildService(Back.class).create();
		return service.get();
	}

	/**
	 * Polls every 20 ms until done holds or ms milliseconds pass, and returns false on a timeout.
	 * A condition that is already true returns true at once.
	 */
	private static boolean waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(20))
			if (System.currentTimeMillis() > end) return false;
		return true;
	}

	@Test
	public void finishedQueueAlertsAndRunsTheAfterQueueActions() throws Exception {
		File sound = tmp.newFile("done.wav");
		// Registering media info for the path lets ShadowMediaPlayer accept it as a data source,
		// with a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
		AtomicReference<ShadowMediaPlayer> played = new AtomicReference<>();
		// Whichever MediaPlayer the app creates hands its shadow to the listener, so the asserts
		// can read its source and state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.set(shadow));
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts on so that its turning off at the end of the queue can be seen.
		wifi.setWifiEnabled(true);
		// VIBR_FUL_2=220 is the vibration length asserted later. The DOWN_NEXT flags and
		// DOWN_LOADS_3GWF=1 are the after-queue settings, stored as a boolean and an int by
		// start().
		Back back = start("VIBR_FLAG=true VIBR_ADD_2=40 VIBR_FUL_2=220 SOND_FLAG=true SOND_FUL=" + sound.getPath()
				+ " DOWN_NEXT1=true DOWN_NEXT2=true DOWN_NEXT5=true DOWN_LOADS_3GWF=1");
		// two links as the editor adds them; Back's pos -2 starts them, one after the other
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (String name : new String[] { "a.bin", "b.bin" }) {
			DownloadItem d = new DownloadItem();
			// Both URLs go to the same server; only the last path part differs, so each file gets
			// the same 70000 bytes.
			d.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
			list.add(d);
		}
		DownloadManager.prepare(list);
		DownloadQueue.enqueue(list);
		// The start command goes in with flags 0 and startId 1.
		service.withIntent(new Intent(ctx, Back.class).putExtra("pos", -2)).startCommand(0, 1);
		// Waiting on the second item is enough because they run one after the other, so the first
		// must already be in state 2.
		assertTrue(waitFor(() -> list.get(1).state == 2, 20000));
		assertEquals(2, list.get(0).state);
		assertEquals(70000, new File(list.get(1).path).length());
		// the queue is empty: Wi-Fi off (the last of the actions that follow the state)
		assertTrue(waitFor(() -> !wifi.isWifiEnabled(), 5000));
		// completion: vibration of VIBR_FUL_2 ms and the SOND_FUL sound playing
		assertEquals(220, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The sound played is the SOND_FUL file, and STARTED shows playback began rather than only
		// being prepared.
		assertEquals(DataSource.toDataSource(sound.getPath()), played.get().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get().getState());
		// locks released, the service stops at its next tick
		java.lang.reflect.Field lock = AppUtils.class.getDeclaredField("wakeLock");
		lock.setAccessible(true);
		assertFalse(((PowerManager.WakeLock) lock.get(null)).isHeld());
		assertTrue(waitFor(() -> shadowOf(back).isStoppedBySelf(), 3000));
	}

	@Test
	public void idleServiceStopsAfterServStopMinutes() throws Exception {
		// SERV_STOP_2=1 is stored as the int 1, one idle minute.
		Back back = start("SERV_STOP_2=1");
		// Waiting for serviceState to reach 2 comes before the counter is moved, so the service
		// has started counting.
		assertTrue(waitFor(() -> Back.serviceState >= 2, 5000));
		assertFalse(shadowOf(back).isStoppedBySelf());
		// skip most of the minute: the counter is near 60 idle ticks of one second
		Back.serviceState = 57;
		// Right after the jump the service has not yet stopped.
		assertFalse(shadowOf(back).isStoppedBySelf());
		assertTrue(waitFor(() -> shadowOf(back).isStoppedBySelf(), 6000));
		// Stopping clears the running flag that start() set.
		assertFalse(Main.serviceRunning);
	}
}
