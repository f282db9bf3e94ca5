package com.elletor.idm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.data.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.RobolectricTestRunner;

/** Downloads from a server on 127.0.0.1, driven through DownloadManager as the screens and the service drive it. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private File dir;
	private final byte[] data = new byte[600 * 1024];
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private final AtomicInteger requests = new AtomicInteger(), active = new AtomicInteger(), maxActive = new AtomicInteger();
	private volatile int failCode;
	private volatile boolean rangesOn = true;

	@Before
	public void setUp() throws Exception {
		new Random(7).nextBytes(data);
		dir = tmp.newFolder("dl");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		settings(4, 64, 3, 961);
	}

	@After
	public void tearDown() {
		DownloadManager.stopAll();
		waitFor(() -> DownloadManager.count(1) == 0, 5000);
		server.stop(0);
	}

	/** Serves data (or its first size bytes for "/<size>/...") with Range, as a name, a redirect, behind a login or failing. */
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
			if (path.startsWith("/auth") && !"Basic dXNlcjpwdw==".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				ex.sendResponseHeaders(401, -1);
				return;
			}
			if (failCode != 0) {
				ex.sendResponseHeaders(failCode, -1);
				return;
			}
			String[] seg = path.split("/");
			int size = seg.length > 2 && seg[1].matches("\\d+") ? Integer.parseInt(seg[1]) : data.length;
			String range = ex.getRequestHeaders().getFirst("Range");
			int from = 0, to = size - 1, code = 200;
			if (rangesOn && range != null) {
				ranges.add(range);
				String[] r = range.substring(6).split("-", -1);
				from = Integer.parseInt(r[0]);
				if (r[1].length() != 0) to = Math.min(to, Integer.parseInt(r[1]));
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
				code = 206;
			}
			if (path.startsWith("/get")) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"server.bin\"");
			ex.sendResponseHeaders(code, to - from + 1);
			OutputStream out = ex.getResponseBody();
			for (int i = from; i <= to; i += 8192) out.write(data, i, Math.min(8192, to - i + 1));
			out.close();
		} catch (Exception e) {
		} finally {
			active.decrementAndGet();
			ex.close();
		}
	}

	/** The download settings as the settings screen stores them, read back through Pref. */
	private void settings(int threads, int minSizeKb, int loads, int speed) {
		AppUtils.prefsEditor().putString("DOWN_DIRS", dir.getPath()).putInt("DOWN_THREADS_3GWF", threads)
				.putString("DOWN_MINSIZE_3GWF", "" + minSizeKb).putInt("DOWN_LOADS_3GWF", loads)
				.putInt("_DOWN_SPEED_3GWF", speed).putString("DOWN_ERRORS_3GWF", "2")
				.putString("DOWN_TIMEOUT_3GWF", "5").putBoolean("CATS_FLAG", false).commit();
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
		DownloadManager.prepare(list);
		DownloadQueue.enqueue(list);
		DownloadManager.runPending();
		return list;
	}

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
		assertTrue(ranges.toString(), ranges.size() >= 4 && ranges.contains("bytes=" + data.length / 4 * 3 + "-" + (data.length - 1)));
	}

	@Test
	public void fewerPartsThanMinimumSizeAllowsAndOneSpanWithoutRanges() throws Exception {
		settings(9, 256, 3, 961);
		DownloadItem two = add("/a.bin").get(0);
		assertTrue(waitFor(() -> two.state == 2, 20000));
		assertEquals(2, two.tracker.partCount());
		rangesOn = false;
		DownloadItem one = add("/b.bin").get(0);
		assertTrue(waitFor(() -> one.state == 2, 20000));
		assertEquals(0, one.tracker.partCount());
		assertEquals(1, one.mode);
		bytes(one, data.length);
	}

	@Test
	public void stoppedDownloadResumesFromItsBytes() throws Exception {
		settings(1, 64, 3, 64);
		DownloadItem item = add("/r.bin").get(0);
		assertTrue(waitFor(() -> item.tracker.downloadedBytes() > 100 * 1024, 10000));
		// a tap on a running row (ItemClickListener) sets the state only; the worker ends
		item.state = 0;
		assertTrue(waitFor(() -> DownloadManager.count(1) == 0, 5000));
		long kept = item.tracker.downloadedBytes();
		assertTrue(kept < data.length && new File(item.path).length() >= kept);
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
		assertTrue(waitFor(() -> item.subState == 18 && item.waitSeconds > 0, 5000));
		assertEquals(1, item.state);
		assertTrue(waitFor(() -> item.state == 4, 10000));
		// the first try and DOWN_ERRORS (2) retries
		assertEquals(3, requests.get());
		assertTrue(item.statusMessage, item.statusMessage.contains("503"));
		assertEquals(1, DownloadManager.getFailedItems(0, 7).size());
		failCode = 0;
		DownloadManager.retryItems(0, 7, -1);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		bytes(item, data.length);
		failCode = 404;
		DownloadItem gone = add("/g.bin").get(0);
		assertTrue(waitFor(() -> gone.state == 4, 5000));
		assertTrue(gone.statusMessage.contains("404"));
	}

	@Test
	public void noMoreThanTheLoadsRunAtOnce() throws Exception {
		settings(1, 64, 2, 200);
		ArrayList<DownloadItem> list = add("/65536/1.bin", "/65536/2.bin", "/65536/3.bin", "/65536/4.bin");
		int[] most = new int[1];
		boolean[] waited = new boolean[1];
		assertTrue(waitFor(() -> {
			most[0] = Math.max(most[0], DownloadManager.count(1));
			waited[0] |= DownloadManager.count(3) != 0;
			for (DownloadItem i : list) if (i.state != 2) return false;
			return true;
		}, 20000));
		assertEquals(2, most[0]);
		assertTrue(waited[0]);
		assertTrue(maxActive.get() <= 2);
		for (DownloadItem i : list) bytes(i, 65536);
	}

	@Test
	public void speedLimitHoldsAcrossParts() throws Exception {
		settings(3, 32, 3, 100);
		long start = System.currentTimeMillis();
		DownloadItem item = add("/307200/s.bin").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		double seconds = (System.currentTimeMillis() - start) / 1000.0, ratio = 300 / seconds / 100;
		assertEquals(3, item.tracker.partCount());
		assertTrue("speed/limit " + ratio, ratio > 0.6 && ratio < 1.15);
		bytes(item, 307200);
	}

	@Test
	public void categoryFolderReceivesItsFile() throws Exception {
		AppUtils.prefsEditor().putBoolean("CATS_FLAG", true).commit();
		Pref.refresh();
		DownloadItem item = add("/200000/clip.mp4").get(0);
		assertTrue(waitFor(() -> item.state == 2, 20000));
		assertEquals(new File(dir, Pref.videoName + "/clip.mp4").getPath(), item.path);
		bytes(item, 200000);
	}

	@Test
	public void redirectAndSavedLoginReachTheFile() throws Exception {
		Config.saveCredentials("127.0.0.1", "user", "pw");
		DownloadItem item = add("/moved/x").get(0);
		assertTrue(waitFor(() -> item.state == 2 || item.state == 4, 20000));
		assertEquals(item.statusMessage, 2, item.state);
		bytes(item, data.length);
	}
}
