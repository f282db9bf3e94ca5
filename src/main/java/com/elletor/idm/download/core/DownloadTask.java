/*
 * Downloads one item while item.state stays 1, retrying failed attempts and reporting the outcome
 * to DownloadManager.finished. Each attempt (transfer) probes the server when the item has no
 * parts yet, chooses between parallel Range parts and one stream, then starts a PartThread per
 * unfinished part; the workers write at their own offsets into the same file and record progress
 * in the shared PartTracker. The task thread polls them every 250 ms for speed, progress and
 * remaining time. A worker's first IOException goes into the volatile error field, which stops the
 * other workers and is rethrown by transfer; throttle applies the limit to all parts together.
 */
package com.elletor.idm.download.core;

import android.util.Base64;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.Pref;
import com.elletor.idm.download.R;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Runs one download: probes the server, splits the file into Range parts written into one file,
 * retries with a countdown, limits the speed and keeps the item's progress fields current.
 */
public final class DownloadTask extends Thread {
	/** An error that retrying cannot mend. */
	static final class FatalException extends IOException {
		FatalException(String message) {
			super(message);
		}
	}

	private final DownloadItem item;
	/**
	 * url follows redirects and keeps the last location for later requests; auth holds the Basic
	 * header once a 401 found a saved login.
	 */
	private String url, agent, auth;
	/**
	 * In KB per second; 0 means no limit.
	 */
	private int limit;
	/**
	 * The throttle window: when it began and the bytes all parts read since.
	 */
	private long windowStart, windowBytes;
	private volatile IOException error;

	DownloadTask(DownloadItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		// outcome stays 0 when the item is stopped, becomes 2 when the file is complete and 4 on a
		// final error.
		int errors = 0;
		int outcome = 0;
		url = item.url;
		// Backdates the start by the seconds already counted, so elapsedTime continues across
		// resumes: elapsedTime 30 puts began 30 000 ms before now.
		long began = System.currentTimeMillis() - item.elapsedTime * 1000;
		try {
			settings();
			while (item.state == 1) {
				try {
					if (transfer(began)) outcome = 2;
					break;
				} catch (IOException e) {
					// A stop during a failing attempt is not reported as an error.
					if (item.state != 1) break;
					String message = e.getMessage() == null ? e.toString() : e.getMessage();
					// Fatal errors end at once; others are retried until their count exceeds
					// Pref.getErrors(): with 3 allowed, the fourth failure ends with outcome 4.
					if (e instanceof FatalException || ++errors > Pref.getErrors()) {
						item.statusMessage = message;
						outcome = 4;
						break;
					}
					item.hasProblem = false;
					item.subState = 18;
					// Waits one second per error so far, at most 10, counting waitSeconds down for
					// display and ending early if the item is stopped.
					for (item.waitSeconds = Math.min(errors, 10); item.waitSeconds > 0 && item.state == 1; item.waitSeconds--) AppUtils.sleep(1000);
					item.hasProblem = true;
				}
			}
		} catch (Throwable e) {
			item.statusMessage = e.toString();
			outcome = 4;
		}
		// Average KB/s of a completed item: 10 485 760 bytes in 20 s gives 512.
		item.speed = outcome == 2 && item.elapsedTime > 0 ? (int) (item.fileSize / 1024 / item.elapsedTime) : 0;
		item.subState = -1;
		item.hasProblem = false;
		item.remainingTime = 0;
		DownloadManager.finished(item, outcome);
	}

	/** The item's own value first, then the site's, then the profile's. */
	private void settings() {
		SiteSettings site = SiteRegistry.find(AppUtils.getHost(item.url));
		agent = agentOf(item, site);
		// Called again each second during a transfer, so a changed item, site or profile limit
		// takes effect mid-download.
		limit = item.speedLimit > 0 ? item.speedLimit : site != null && site.speed > 0 ? site.speed : Pref.getSpeed();
		if (limit >= 961) limit = 0;
	}

	/** The user agent of a request for item: its own, the site's, else the profile's choice. */
	public static String agentOf(DownloadItem item, SiteSettings site) {
		String agent = item.userAgent;
		if (agent.length() == 0 && site != null && site.userAgent != null) agent = site.userAgent;
		if (agent.length() == 0) {
			int index = Pref.getUserAgent();
			// Profile index 0 takes the system default agent, 6 the custom text, any other the
			// userAgents entry.
			agent = index == 0 ? AppUtils.defaultUserAgent() : index == 6 ? Pref.downCustom : AppUtils.userAgents[index];
		}
		return agent;
	}

	private int threads() {
		SiteSettings site = SiteRegistry.find(AppUtils.getHost(item.url));
		return item.partCount > 0 ? item.partCount : site != null && site.threads > 0 ? site.threads : Pref.getThreads();
	}

	/** One attempt; true when the file is complete, false when stopped. */
	private boolean transfer(long began) throws IOException {
		PartTracker t = item.tracker;
		File file = new File(item.path);
		item.subState = 10;
		error = null;
		HttpURLConnection first = null;
		// A non-ranged item (mode 1) cannot resume, and a missing file holds no data, so both
		// start again with no parts.
		if (item.mode == 1 || !file.exists()) t.reset();
		// Trims each part's done count to the bytes the file holds past that part's start: a part
		// at 4 000 with done 3 000 in a 5 000-byte file keeps 1 000.
		for (int i = 0; i < t.size(); i++) t.setDone(i, Math.max(0, Math.min(t.done(i), file.length() - t.start(i))));
		if (t.size() == 0) {
			first = open(0, -1);
			boolean ranges = first.getResponseCode() == 206;
			// Content-Range gives the total after the slash ("bytes 0-999/5000" gives 5000);
			// without ranges Content-Length is used, and -1 when absent becomes 0, unknown.
			long total = ranges ? rangeTotal(first.getHeaderField("Content-Range")) : longHeader(first, "Content-Length");
			item.totalSize = Math.max(total, 0);
			item.mode = ranges ? 0 : 1;
			DownloadManager.nameFromServer(item, first.getHeaderField("Content-Disposition"), first.getContentType());
			// nameFromServer may have changed item.path.
			file = new File(item.path);
			file.getParentFile().mkdirs();
			if (item.totalSize > AppUtils.getFreeSpace(file.getParent())) {
				first.disconnect();
				throw new FatalException(AppUtils.getString(R.string.warn_space) + " " + item.fileName);
			}
			// Creates or empties the file before any part writes into it.
			new FileOutputStream(file).close();
			int min = Pref.getMinSize() * 1024;
			// As many parts as threads, but no part below the minimum size and never fewer than
			// one: 4 threads, a 1 048 576-byte minimum and 2 500 000 bytes give 2 parts.
			int parts = ranges && item.totalSize > 0 ? (int) Math.max(1, Math.min(threads(), min > 0 ? item.totalSize / min : threads())) : 1;
			if (parts > 1) t.split(item.totalSize, parts);
			else t.single(item.totalSize);
		}
		windowStart = System.currentTimeMillis();
		windowBytes = 0;
		ArrayList<Thread> workers = new ArrayList<Thread>();
		for (int i = 0; i < t.size(); i++) {
			if (t.finished(i)) continue;
			// Part 0 reads the probe's response body instead of opening a second request; first is
			// null when the parts came from a saved state.
			Thread w = new PartThread(i, i == 0 ? first : null);
			workers.add(w);
			w.start();
		}
		long lastBytes = t.downloadedBytes(), lastTime = System.currentTimeMillis();
		while (alive(workers)) {
			AppUtils.sleep(250);
			long now = System.currentTimeMillis(), bytes = t.downloadedBytes();
			if (now - lastTime >= 1000) {
				// 1 048 576 bytes in 1 000 ms gives 1024 KB/s.
				item.speed = (int) ((bytes - lastBytes) * 1000 / (now - lastTime) / 1024);
				lastBytes = bytes;
				lastTime = now;
				settings();
			}
			item.elapsedTime = (now - began) / 1000;
			item.progress = item.totalSize > 0 ? (int) (bytes * 100 / item.totalSize) : 0;
			item.remainingTime = item.speed > 0 && item.totalSize > 0 ? (item.totalSize - bytes) / 1024 / item.speed : 0;
		}
		if (error != null) throw error;
		if (item.state != 1) return false;
		// Every worker ended without error yet a part is short, so the attempt counts as a
		// retryable failure.
		for (int i = 0; i < t.size(); i++) if (!t.finished(i)) throw new IOException("incomplete");
		item.fileSize = file.length();
		// An unknown total takes the size of the finished file.
		if (item.totalSize == 0) item.totalSize = item.fileSize;
		item.progress = 100;
		return true;
	}

	private static boolean alive(ArrayList<Thread> workers) {
		for (Thread w : workers) if (w.isAlive()) return true;
		return false;
	}

	private static long rangeTotal(String contentRange) {
		try {
			return Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
		} catch (Throwable e) {
			return 0;
		}
	}

	private static long longHeader(HttpURLConnection c, String name) {
		try {
			return Long.parseLong(c.getHeaderField(name));
		} catch (Throwable e) {
			return -1;
		}
	}

	/** A GET of bytes from..to (to -1: to the end), following redirects and answering 401 with the host's saved login. */
	private HttpURLConnection open(long from, long to) throws IOException {
		// Ten requests per call, counting redirects and the one retry with a login.
		for (int hops = 0; hops < 10; hops++) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setConnectTimeout(Pref.getTimeout() * 1000);
			c.setReadTimeout(Pref.getTimeout() * 1000);
			c.setRequestProperty("User-Agent", agent);
			c.setRequestProperty("Accept-Encoding", "identity");
			// For example "bytes=1000-" to the end of the file, or "bytes=0-499" for the first 500
			// bytes.
			c.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
			if (item.cookies.length() != 0) c.setRequestProperty("Cookie", item.cookies);
			if (item.referer.length() != 0) c.setRequestProperty("Referer", item.referer);
			if (auth != null) c.setRequestProperty("Authorization", auth);
			int code = c.getResponseCode();
			if (code >= 300 && code < 400 && c.getHeaderField("Location") != null) {
				url = new URL(new URL(url), c.getHeaderField("Location")).toString();
				c.disconnect();
				continue;
			}
			// Only while no login has been sent, so a rejected login falls to the error below
			// instead of looping.
			if (code == 401 && auth == null) {
				Credential login = CredentialStore.findForHost(new URL(url).getHost());
				if (login != null) {
					auth = "Basic " + Base64.encodeToString((login.user + ":" + login.password).getBytes("UTF-8"), Base64.NO_WRAP);
					c.disconnect();
					continue;
				}
			}
			if (code >= 400) {
				String message = "HTTP " + code + " " + c.getResponseMessage();
				c.disconnect();
				// 5xx, 408 and 429 are retried; any other code of 400 or more is fatal.
				throw code >= 500 || code == 408 || code == 429 ? new IOException(message) : new FatalException(message);
			}
			return c;
		}
		throw new FatalException("Too many redirects");
	}

	/** Holds the reads of all parts to the speed limit. */
	private synchronized void throttle(int n) {
		if (limit <= 0) return;
		windowBytes += n;
		// At 100 KB/s, 204 800 bytes are due 2 000 ms after windowStart, so reaching them at 1 500
		// ms sleeps 500 ms; synchronized so all parts draw on one budget.
		long wait = windowStart + windowBytes * 1000 / (limit * 1024L) - System.currentTimeMillis();
		if (wait > 0) AppUtils.sleep(wait);
	}

	/** Reads one part into its place in the file; with Part split 1, then the second half of the rest of another. */
	private final class PartThread extends Thread {
		private int index;
		private HttpURLConnection connection;

		PartThread(int index, HttpURLConnection connection) {
			this.index = index;
			this.connection = connection;
		}

		@Override
		public void run() {
			// With algorithm 1 a worker that finishes takes over the second half of the part with
			// the most left, until no part exceeds the minimum, an error occurs or the item stops.
			do read();
			while (error == null && item.state == 1 && Pref.getAlgorithm() == 1 && (index = item.tracker.splitRest(Pref.getMinSize() * 1024L)) >= 0);
		}

		private void read() {
			PartTracker t = item.tracker;
			RandomAccessFile out = null;
			InputStream in = null;
			try {
				long end = t.end(index);
				if (connection == null) {
					// The tracker's end is exclusive and a Range end inclusive, hence end - 1; -1
					// asks for the rest of the file.
					connection = open(t.start(index) + t.done(index), end > 0 ? end - 1 : -1);
					// A 200 answer to a nonzero offset sends the file from its first byte: several
					// parts cannot use it, while a single part starts over from 0.
					if (connection.getResponseCode() != 206 && t.start(index) + t.done(index) > 0) {
						if (t.size() > 1) throw new IOException("HTTP " + connection.getResponseCode());
						t.setDone(index, 0);
					}
				}
				out = new RandomAccessFile(item.path, "rw");
				out.seek(t.start(index) + t.done(index));
				in = connection.getInputStream();
				byte[] buffer = new byte[16384];
				while (item.state == 1 && error == null) {
					int max = buffer.length;
					// t.end is read again on each pass because splitRest may shorten this part
					// while it is read.
					if (end >= 0) max = (int) Math.min(max, t.end(index) - t.start(index) - t.done(index));
					if (max <= 0) break;
					int n = in.read(buffer, 0, max);
					if (n < 0) {
						// A known-size part ending early is an error; a stream of unknown size
						// ends where the data stops.
						if (end >= 0) throw new IOException("Connection closed");
						t.close(index);
						break;
					}
					out.write(buffer, 0, n);
					t.add(index, n);
					item.subState = -1;
					item.hasProblem = false;
					throttle(n);
				}
			} catch (IOException e) {
				// Only the first error is kept; the others see it, stop, and transfer rethrows it.
				if (error == null) error = e;
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
				if (connection != null) connection.disconnect();
				// Cleared so a split part taken next opens its own request.
				connection = null;
			}
		}
	}
}
