package com.elletor.idm.download.core;

import com.elletor.idm.download.ViewHolder;

import java.util.Arrays;

/**
 * The parts of one download: each part covers [start, end) of the file and has done bytes from
 * its start. One part of unknown end (-1) is a single span.
 */
public final class PartTracker {
	private long[] starts = new long[0], ends = new long[0], done = new long[0];

	/** Parts drawn one by one; 0 for a single span. */
	public int partCount() {
		return starts.length > 1 ? starts.length : 0;
	}

	public synchronized long downloadedBytes() {
		long sum = 0;
		for (long d : done) sum += d;
		return sum;
	}

	/** Draws each part's done bytes in its place on the row's bar, the head of a running part brighter. */
	public synchronized void drawParts(ViewHolder h) {
		long[] s = starts, e = ends, d = done;
		long total = 0;
		for (long end : e) total = Math.max(total, end);
		if (total <= 0) return;
		for (int i = 0; i < s.length; i++) {
			float x0 = (float) ViewHolder.barWidth * s[i] / total, x1 = (float) ViewHolder.barWidth * (s[i] + d[i]) / total;
			h.progressCanvas.drawRect(x0, 0.0F, x1, 1.0F, h.completedPaint);
			if (s[i] + d[i] < e[i] && d[i] > 0) h.progressCanvas.drawRect(Math.max(x0, x1 - 1), 0.0F, x1, 1.0F, h.activePaint);
		}
	}

	synchronized void split(long total, int count) {
		starts = new long[count];
		ends = new long[count];
		done = new long[count];
		long size = total / count;
		for (int i = 0; i < count; i++) {
			starts[i] = i * size;
			ends[i] = i == count - 1 ? total : (i + 1) * size;
		}
	}

	/**
	 * Ends the part with the most left halfway through its rest, when that is more than min, and adds
	 * the second half as a new part; its index, or -1.
	 */
	synchronized int splitRest(long min) {
		int n = starts.length, most = -1;
		for (int i = 0; i < n; i++) if (left(i) > Math.max(min, 1) && (most < 0 || left(i) > left(most))) most = i;
		if (most < 0) return -1;
		starts = Arrays.copyOf(starts, n + 1);
		ends = Arrays.copyOf(ends, n + 1);
		done = Arrays.copyOf(done, n + 1);
		ends[n] = ends[most];
		starts[n] = ends[most] = ends[most] - left(most) / 2;
		return n;
	}

	private long left(int i) {
		return ends[i] - starts[i] - done[i];
	}

	/** One span from 0; end -1 when the size is unknown. */
	void single(long total) {
		split(1, 1);
		ends[0] = total > 0 ? total : -1;
	}

	synchronized void reset() {
		starts = new long[0];
		ends = starts;
		done = starts;
	}

	int size() {
		return starts.length;
	}

	long start(int i) {
		return starts[i];
	}

	long end(int i) {
		return ends[i];
	}

	long done(int i) {
		return done[i];
	}

	synchronized void add(int i, long n) {
		done[i] += n;
	}

	synchronized void setDone(int i, long n) {
		done[i] = n;
	}

	/** Ends a span of unknown size where the server stopped sending. */
	synchronized void close(int i) {
		ends[i] = starts[i] + done[i];
	}

	boolean finished(int i) {
		return ends[i] >= 0 && starts[i] + done[i] >= ends[i];
	}

	/** "start-end-done" per part, comma separated, for DownloadStore. */
	public synchronized String save() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < starts.length; i++) sb.append(i == 0 ? "" : ",").append(starts[i]).append('-').append(ends[i]).append('-').append(done[i]);
		return sb.toString();
	}

	public synchronized void load(String text) {
		reset();
		if (text == null || text.length() == 0) return;
		String[] parts = text.split(",");
		split(1, parts.length);
		for (int i = 0; i < parts.length; i++) {
			String[] v = parts[i].split("(?<=\\d)-");
			starts[i] = Long.parseLong(v[0]);
			ends[i] = Long.parseLong(v[1]);
			done[i] = Long.parseLong(v[2]);
		}
	}
}
