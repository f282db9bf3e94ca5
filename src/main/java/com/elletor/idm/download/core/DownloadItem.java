package com.elletor.idm.download.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.MainDialogs;
import com.elletor.idm.download.Main;

import java.io.File;

/**
 * One download. Worker threads write the progress fields; the list, notification, overlay and
 * widget poll them.
 */
public final class DownloadItem {
	/** Row id in DownloadStore, 0 while not stored. */
	public long id;
	public String url = "", fileName = "", path = "", cookies = "", referer = "", category = "";
	/** Per-item settings from AFine: "" or 0 means the site's or the profile's value. */
	public String userAgent = "";
	public int partCount, speedLimit;
	/** Main state: 0 stopped, 1 running, 2 complete, 3 waiting for a slot, 4 error, 5 lookup. */
	public volatile int state;
	/** -1 none, 10 connecting, 13 renaming, 15..17 copy, 18 waiting to retry. */
	public volatile int subState = -1;
	/** Category index (AppUtils.storageTypeOf) and icon index 0..6 of the row. */
	public int storageType = 6, fileType = 6;
	/** 1: the server gives no ranges, so stopping loses the bytes. */
	public int mode;
	public volatile boolean hasProblem;
	public volatile int waitSeconds;
	public volatile long processedBytes, processTotal;
	/** Bytes from the server, 0 when unknown; size of the finished file. */
	public volatile long totalSize, fileSize;
	/** KiB/s, the unit of the 16..961 limits. */
	public volatile int speed;
	/** Seconds. */
	public volatile long elapsedTime, remainingTime;
	/** Percent done, the sort key of ProgressComparator. */
	public volatile int progress;
	public volatile String statusMessage = "";
	public boolean styled;
	/** Info lookup results. */
	public boolean infoOnly, isWebPage;
	public int infoCode, infoFlags;
	public String serverFileName = "";
	public final PartTracker tracker = new PartTracker();
	/** The worker running this item, if any. */
	volatile DownloadTask task;
	/** Id of this item's own notification, 0 if none posted. */
	int notifyId;

	/** Starts a stopped or failed item, stops a running or waiting one. */
	public void toggle() {
		if (state == 1 || state == 3) DownloadManager.stop(this);
		else if (state == 0 || state == 4) DownloadManager.start(this);
	}

	/** Opens the finished file; a missing file asks what to do (dialog 5). */
	public void open() {
		File file = new File(path);
		if (!file.exists()) {
			if (Main.visible) {
				Main.selectedItem = this;
				MainDialogs.showDialog(5);
			}
			return;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		AppUtils.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type));
	}

	public boolean isComplete() {
		return state == 2;
	}

	public void save() {
		DownloadStore.save(this);
	}

	/** Sets the url and file name again (after a failed rename); the path keeps its folder. */
	public void restore(String url, String name) {
		this.url = url;
		fileName = name;
		int slash = path.lastIndexOf('/');
		if (slash >= 0) path = path.substring(0, slash + 1) + name;
		DownloadManager.classify(this);
	}
}
