/*
 * Runs the download engine against a real HTTP server on a free local port and checks
 * byte-for-byte results, part counts, ranges, retries, limits and folder rules. Each test writes
 * settings through the preference editor and `Pref.refresh`, adds items the way the editor does,
 * then polls the shared static `DownloadManager` until an item reaches the state it expects. The
 * handler `serve` records every Range and User-Agent it sees, along with request and concurrency
 * counts, into fields the assertions read afterwards. `failCode` and `rangesOn` switch the
 * server's behaviour while a test runs, so they are volatile and read on each request.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.data.Config;
import com.elletor.idm.download.data.InfoThread;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Downloads from a server on 127.0.0.1, driven through DownloadManager as the screens and the service drive it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private File dir;
	/**
	 * 600 * 1024 = 614400 bytes of seeded random content; every response body is a slice of this
	 * array, and `bytes` compares saved files against its prefix.
	 */
	private final byte[] data = new byte[600 * 1024];
	/**
	 * Filled from the server's worker threads while the test thread reads them, hence the
	 * synchronized lists; `ranges` only holds Range headers the server actually honoured.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>()), agents = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * `active` is incremented on entry to `serve` and decremented in its finally block, so
	 * `maxActive` ends up as the highest number of requests in flight at once.
	 */
	private final AtomicInteger requests = new AtomicInteger(), active = new AtomicInteger(), maxActive = new AtomicInteger();
	/**
	 * Nonzero makes every request that passes the redirect and login checks answer with this
	 * status and no body.
	 */
	private volatile int failCode;
	/**
	 * When false, the server ignores Range and always sends the whole body with 200, so the engine
	 * cannot split the file.
	 */
	private volatile boolean rangesOn = true;

	@Before
	public void setUp() throws Exception {
		// A fixed seed gives the same content on every run, so a failure can be reproduced.
		new Random(7).nextBytes(data);
		dir = tmp.newFolder("dl");
		// Port 0 lets the system choose a free port; `base` is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A pooled executor lets part requests be served in parallel; without it, concurrent parts
		// and the `maxActive` limit check would not be exercised.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		settings(4, 64, 3, 961);
	}

	@After
	public void tearDown() {
		// `DownloadManager` is static and outlives the test, so its workers are stopped and
		// awaited before the server goes away and the temporary folder is deleted.
		DownloadManager.stopAll();
		waitFor(() -> DownloadManager.count(1) == 0, 5000);
		server.stop(0);
	}

	/** Serves data (or its first size bytes for "/<size>/...") with Range, as a name, a redirect, behind a login, failing or slowly from 0 ("/slow"). */
	private void serve(HttpExchange ex) {
		requests.incrementAndGet();
		int now = active.incrementAndGet();
		maxActive.accumulateAndGet(now, Math::max);
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/moved")) {
				ex.getResponseHeaders().set("Location", "/auth/f.bin");
				ex.sendResponseHeaders(302, -1);
				return;
			}
			// Paths under /auth get 401 unless the Authorization header equals this exact Basic
			// value, which the redirect test expects the saved login to produce.
			if (path.startsWith("/auth") && !"Basic dXNlcjpwdw==".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(401, -1);
				return;
			}
			if (failCode != 0) {
				ex.sendResponseHeaders(failCode, -1);
				return;
			}
			agents.add(ex.getRequestHeaders().getFirst("User-Agent"));
			String[] seg = path.split("/");
			// For "/65536/1.bin" the split gives ["", "65536", "1.bin"], so size is 65536; "/get"
			// splits to only two segments and gets the full 614400.
			int size = seg.length > 2 && seg[1].matches("\\d+") ? Integer.parseInt(seg[1]) : data.length;
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0, to = size - 1, code = 200;
			if (rangesOn && range != null) {
				ranges.add(range);
				// substring(6) drops the "bytes=" prefix, and the -1 limit keeps an empty end, so
				// "bytes=460800-" gives r[1] = "" and `to` stays at size - 1.
				String[] r = range.substring(6).split("-", -1);
				from = Integer.parseInt(r[0]);
				// An explicit end is capped at the last byte, so a range past the end gets a short
				// body rather than a read beyond `size`.
				if (r[1].length() != 0) to = Math.min(to, Integer.parseInt(r[1]));
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
				code = 206;
			}
			if (path.startsWith("/get")) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"server.bin\"");
			// The length is exact, e.g. 614399 - 460800 + 1 = 153600 for the last of four parts.
			ex.sendResponseHeaders(code, to - from + 1);
			OutputStream out = ex.getResponseBody();
			for (int i = from; i <= to; i += 8192) {
				// Only requests that start at byte 0 are slowed, by 20 ms per 8192-byte chunk, so
				// on /slow a part starting at 0 lags behind the others.
				if (path.startsWith("/slow") && from == 0) Thread.sleep(20);
				out.write(data, i, Math.min(8192, to - i + 1));
			}
			out.close();
		} catch (Exception e) {
		} finally {
			// Runs on every exit path, early returns included, so `active` never drifts upward and
			// `maxActive` stays accurate.
			active.decrementAndGet();
			ex.close();
		}
	}

	/** The download settings as the settings screen stores them, read back through Pref. */
	private void settings(int threads, int minSizeKb, int loads, int speed) {
		// The values are stored as strings or ints because that is the type `Pref` reads for each
		// key; `CATS_FLAG` false keeps files directly in `dir`.
		AppUtils.prefsEditor().putString("DOWN_DIRS", dir.getPath()).putInt("DOWN_THREADS_3GWF", threads)
				.putString("DOWN_MINSIZE_3GWF", "" + minSizeKb).putInt("DOWN_LOADS_3GWF", loads)
				.putInt("_DOWN_SPEED_3GWF", speed).putString("DOWN_ERRORS_3GWF", "2")
				.putString("DOWN_TIMEOUT_3GWF", "5").putBoolean("CATS_FLAG", false).commit();
		// Stored preferences take effect in the engine only after this reload.
		Pref.refresh();
	}

	/** As the editor adds links (ListDeleteThread) and Back's pos -2 starts them. */
	private ArrayList<DownloadItem> add(String... paths) {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (String p : paths) {
			DownloadItem item = new DownloadItem();
			item.url = base + p;
			list.add(item);
		}
		// Steps in this order: prepare the items, put them on the queue, then let the manager
		// start as many as the settings allow.
		DownloadManager.prepare(list);
		DownloadQueue.enqueue(list);
		DownloadManager.updateQueue();
		return list;
	}

	/**
	 * Polls every 20 ms and returns false on timeout or interruption instead of throwing, so
	 * callers wrap it in `assertTrue`.
	 */
	private static boolean waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fails unless the saved file equals exactly the first `size` bytes of `data`.
	 */
	private byte[] bytes(DownloadItem item, int size) throws Exception {
		byte[] want = new byte[size];
		System.arraycopy(data, 0, want, 0, size);
		assertArrayEquals(want, Files.readAllBytes(new File(item.path).toPath()));
		return want;
	}

	@Test
	public void partsMakeTheFileByteForByte() throws Exception {
		DownloadItem item = add("/get?id=1").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		assertEquals(4, item.tracker.partCount());
		assertEquals(data.length, item.totalSize);
		// the server's name (Content-Disposition) replaces the URL's
		assertEquals(dir.getPath() + "/server.bin", item.path);
		bytes(item, data.length);
		// Four parts of 614400 bytes give 153600 each, so the last requested range is
		// "bytes=460800-614399".
		assertTrue(ranges.toString(), ranges.size() >= 4 && ranges.contains("bytes=" + data.length / 4 * 3 + "-" + (data.length - 1)));
	}

	@Test
	public void splitAsPartsFinishHandsTheRestOfASlowPartToTheFreeWorker() throws Exception {
		// Read by `Pref` through the `settings` call that follows, which also refreshes.
		AppUtils.prefsEditor().putString("DOWN_ALGORITM_3GWF", "1").commit();
		settings(2, 64, 3, 961);
		DownloadItem item = add("/slow/a.bin").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		bytes(item, data.length);
		// the first part is bytes 0 to data.length / 2 - 1
		assertTrue(ranges.toString(), ranges.stream().map(r -> Integer.parseInt(r.substring(6, r.indexOf('-'))))
				.anyMatch(from -> from > 0 && from < data.length / 2));
	}

	@Test
	public void fewerPartsThanMinimumSizeAllowsAndOneSpanWithoutRanges() throws Exception {
		// A minimum part size of 256 KB caps the split: 600 KB / 256 KB = 2.34, so nine threads
		// yield only 2 parts.
		settings(9, 256, 3, 961);
		DownloadItem two = add("/a.bin").get(0);
		assertTrue(waitFor(() -> two.state == 2, 20000));
		assertEquals(2, two.tracker.partCount());
		// Without honoured ranges the engine keeps the file as one span: `partCount` is 0 and
		// `mode` becomes 1.
		rangesOn = false;
		DownloadItem one = add("/b.bin").get(0);
		assertTrue(waitFor(() -> one.state == 2, 20000));
		assertEquals(0, one.tracker.partCount());
		assertEquals(1, one.mode);
		bytes(one, data.length);
	}

	@Test
	public void stoppedDownloadResumesFromItsBytes() throws Exception {
		// One thread at a speed value of 64 slows the transfer, so the stop lands partway through
		// the file.
		settings(1, 64, 3, 64);
		DownloadItem item = add("/r.bin").get(0);
		assertTrue(waitFor(() -> item.tracker.downloadedBytes() > 100 * 1024, 10000));
		// a tap on a running row (ItemClickListener) sets the state only; the worker ends
		item.state = 0;
		// `count(1)` reaching 0 shows the worker noticed the state change and ended.
		assertTrue(waitFor(() -> DownloadManager.count(1) == 0, 5000));
		long kept = item.tracker.downloadedBytes();
		assertTrue(kept < data.length && new File(item.path).length() >= kept);
		// The later run is given speed 961, so resuming the remaining bytes finishes within the
		// wait.
		settings(1, 64, 3, 961);
		ranges.clear();
		// a second tap: Back gets pos = indexOf(item) and toggles it
		DownloadManager.get(DownloadManager.indexOf(item)).toggle();
		assertTrue(waitFor(() -> item.state == 2, 20000));
		assertEquals("bytes=" + kept + "-" + (data.length - 1), ranges.get(0));
		bytes(item, data.length);
	}

	@Test
	public void failingServerRetriesWithCountdownThenErrsAndRetryRestarts() throws Exception {
		failCode = 503;
		DownloadItem item = add("/f.bin").get(0);
		// While a retry is pending, the item stays in state 1 with `subState` 18 and a positive
		// countdown in `waitSeconds`.
		assertTrue(waitFor(() -> item.subState == 18 && item.waitSeconds > 0, 5000));
		assertEquals(1, item.state);
		assertTrue(waitFor(() -> item.state == 4, 10000));
		// the first try and DOWN_ERRORS (2) retries
		assertEquals(3, requests.get());
		assertTrue(item.statusMessage, item.statusMessage.contains("503"));
		// Filter 0 and 7 match the arguments the retry call below uses.
		assertEquals(1, DownloadManager.getFailedItems(0, 7).size());
		failCode = 0;
		// With the server healthy again, the retried item runs to completion from the same entry.
		DownloadManager.retryItems(0, 7, -1);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		bytes(item, data.length);
		// 404 is used here to check that the status code ends up in the item's message on the
		// final error, as 503 did.
		failCode = 404;
		DownloadItem gone = add("/g.bin").get(0);
		assertTrue(waitFor(() -> gone.state == 4, 5000));
		assertTrue(gone.statusMessage.contains("404"));
	}

	@Test
	public void noMoreThanTheLoadsRunAtOnce() throws Exception {
		// Each item uses one thread, and at most 2 may load at once, so the server should never
		// see more than 2 requests at a time.
		settings(1, 64, 2, 200);
		ArrayList<DownloadItem> list = add("/65536/1.bin", "/65536/2.bin", "/65536/3.bin", "/65536/4.bin");
		int[] most = new int[1];
		boolean[] waited = new boolean[1];
		assertTrue(waitFor(() -> {
			most[0] = Math.max(most[0], DownloadManager.count(1));
			// `count(3)` being nonzero at some poll shows items were held back waiting rather than
			// started.
			waited[0] |= DownloadManager.count(3) != 0;
			for (DownloadItem i : list) if (i.state != 2) return false;
			return true;
		}, 20000));
		assertEquals(2, most[0]);
		assertTrue(waited[0]);
		// Checked on the server side as well, from the concurrency counter in `serve`.
		assertTrue(maxActive.get() <= 2);
		for (DownloadItem i : list) bytes(i, 65536);
	}

	@Test
	public void speedLimitHoldsAcrossParts() throws Exception {
		// 307200 / 3 parts = 102400 bytes each, which is above the 32 KB minimum, so all three
		// threads are used.
		settings(3, 32, 3, 100);
		long start = System.currentTimeMillis();
		DownloadItem item = add("/307200/s.bin").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		// 307200 bytes is 300 KB; dividing by the elapsed seconds gives KB per second, and
		// dividing by the setting 100 gives the ratio, e.g. 3 s gives 1.0.
		double seconds = (System.currentTimeMillis() - start) / 1000.0, ratio = 300 / seconds / 100;
		assertEquals(3, item.tracker.partCount());
		assertTrue("speed/limit " + ratio, ratio > 0.5 && ratio < 1.15);
		bytes(item, 307200);
	}

	@Test
	public void categoryFolderReceivesItsFile() throws Exception {
		// With categories on, an .mp4 goes into the `Pref.videoName` subfolder of `dir`.
		AppUtils.prefsEditor().putBoolean("CATS_FLAG", true).commit();
		Pref.refresh();
		DownloadItem item = add("/200000/clip.mp4").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		assertEquals(new File(dir, Pref.videoName + "/clip.mp4").getPath(), item.path);
		bytes(item, 200000);
	}

	@Test
	public void redirectAndSavedLoginReachTheFile() throws Exception {
		// The credentials are keyed by the host, so they apply after the 302 from /moved lands on
		// /auth/f.bin on the same host.
		Config.saveCredentials("127.0.0.1", "user", "pw");
		DownloadItem item = add("/moved/x").get(0);
		assertTrue(waitFor(() -> item.state == 2 || item.state == 4, 20000));
		assertEquals(item.statusMessage, 2, item.state);
		bytes(item, data.length);
	}

	@Test
	public void siteAndFineSettingsReachTheTransfer() throws Exception {
		SiteSettings site = new SiteSettings();
		site.host = "127.0.0.1";
		site.dir = tmp.newFolder("site").getPath();
		site.userAgent = "SiteAgent/1";
		site.threads = 2;
		SiteRegistry.add(site);
		try {
			DownloadItem bySite = add("/s1.bin").get(0);
			assertTrue(waitFor(() -> bySite.state == 2, 20000));
			assertEquals(site.dir + "/s1.bin", bySite.path);
			assertEquals(2, bySite.tracker.partCount());
			assertTrue(agents.contains("SiteAgent/1"));
			DownloadItem info = new DownloadItem();
			info.url = base + "/get?id=3";
			// `InfoThread` only looks the file up, and its User-Agent must match the site's value.
			Thread lookup = new InfoThread(info);
			lookup.start();
			lookup.join(10000);
			assertEquals("the editor's lookup asks as the download does", "SiteAgent/1", agents.get(agents.size() - 1));
			// AFine's values, copied by the editor into the item, win over the site's
			DownloadItem fine = new DownloadItem();
			fine.url = base + "/s2.bin";
			fine.userAgent = "Fine/1";
			fine.partCount = 3;
			fine.state = 3;
			// State 3 with per-item values set, then `updateQueue` starts it, bypassing `add` and
			// its `prepare` step.
			DownloadManager.add(fine);
			DownloadManager.updateQueue();
			assertTrue(waitFor(() -> fine.state == 2, 20000));
			assertEquals(3, fine.tracker.partCount());
			assertTrue(agents.contains("Fine/1"));
			bytes(fine, data.length);
		} finally {
			SiteRegistry.remove(site);
		}
	}

	@Test
	public void profileFollowsTheNetworkAndWifiOnlyHoldsOnMobile() throws Exception {
		AppUtils.prefsEditor().putBoolean("DOWN_PROFLAG", true).putInt("DOWN_THREADS_3G", 2).putInt("DOWN_THREADS_WF", 5)
				.putString("DOWN_MINSIZE_3G", "16").putString("DOWN_MINSIZE_WF", "16").putBoolean("WIFI_FLAG", true).commit();
		Pref.refresh();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's shadow reports a mobile network; with `WIFI_FLAG` on, the item must stay
		// queued in state 3.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		DownloadItem item = add("/p.bin").get(0);
		// A fixed pause rather than a poll, because the check is that nothing happens.
		Thread.sleep(300);
		assertEquals(3, item.state);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// ServiceWatcher drives the queue every second while Back runs
		DownloadManager.updateQueue();
		assertTrue(waitFor(() -> item.state == 2, 20000));
		// On Wi-Fi the WF profile applies: 5 threads, and 600 KB / 16 KB does not limit it below
		// 5.
		assertEquals(5, item.tracker.partCount());
		AppUtils.prefsEditor().putBoolean("WIFI_FLAG", false).commit();
		Pref.refresh();
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		DownloadItem mobile = add("/m.bin").get(0);
		assertTrue(waitFor(() -> mobile.state == 2, 20000));
		// With `WIFI_FLAG` off, mobile is allowed, and the 3G profile's 2 threads are used.
		assertEquals(2, mobile.tracker.partCount());
	}

	@Test
	public void restartArchiveAndDeleteSelectedItems() throws Exception {
		ArrayList<DownloadItem> list = add("/100000/x1.bin", "/100000/x2.bin");
		DownloadItem a = list.get(0), b = list.get(1);
		assertTrue(waitFor(() -> a.state == 2 && b.state == 2, 20000));
		// A higher request count afterwards shows the restart fetched the file again rather than
		// reusing it.
		int before = requests.get();
		ArrayList<DownloadItem> sel = new ArrayList<DownloadItem>();
		sel.add(a);
		DownloadManager.restart(sel);
		assertTrue(waitFor(() -> requests.get() > before && a.state == 2, 20000));
		bytes(a, 100000);
		// Archiving drops the item from the list but keeps the file on disk; deleting below
		// removes both.
		DownloadManager.archive(sel);
		assertTrue(waitFor(() -> DownloadManager.indexOf(a) < 0, 5000));
		assertTrue(new File(a.path).exists());
		sel.set(0, b);
		DownloadManager.delete(sel);
		assertTrue(waitFor(() -> DownloadManager.indexOf(b) < 0 && !new File(b.path).exists(), 5000));
	}

	@Test
	public void finishedFileOpensAndAMissingOneIsDownloadedAgain() throws Exception {
		DownloadItem item = add("/50000/doc.pdf").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		// Opening a finished file starts an ACTION_VIEW intent whose type comes from the .pdf
		// name.
		item.open();
		Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(item.path, view.getData().getPath());
		// A running activity is built first, so `open` has a window for its dialog when the file
		// is missing.
		Robolectric.buildActivity(Main.class).setup();
		new File(item.path).delete();
		item.open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The negative button of the missing-file dialog downloads the file again.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertTrue(waitFor(() -> item.state == 2 && new File(item.path).exists(), 20000));
		bytes(item, 50000);
	}

	@Test
	public void lookupGivesSizeAndServerNameOrTheError() throws Exception {
		DownloadItem info = new DownloadItem();
		info.url = base + "/get?id=2";
		info.fileName = "get";
		// Starts in state 5; a successful lookup leaves it in 0, and a failed one leaves it in 4
		// with the HTTP code in its message.
		info.state = 5;
		Thread lookup = new InfoThread(info);
		lookup.start();
		lookup.join(10000);
		assertEquals(0, info.state);
		assertEquals(data.length, info.totalSize);
		assertEquals("server.bin", info.serverFileName);
		assertTrue(!info.isWebPage);
		// Set before the second lookup so it gets 404 instead of data.
		failCode = 404;
		DownloadItem bad = new DownloadItem();
		bad.url = base + "/x";
		lookup = new InfoThread(bad);
		lookup.start();
		lookup.join(10000);
		assertEquals(4, bad.state);
		assertTrue(bad.statusMessage.contains("404"));
	}
}
