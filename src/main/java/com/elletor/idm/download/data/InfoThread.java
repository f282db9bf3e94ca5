/*
 * Asks the server about an item's URL on its own thread and fills in status, range support, size,
 * page type and the server's file name. The item's state becomes 0 on success or 4 with a message,
 * and the editor is updated on the main thread only when it still shows this lookup.
 */
package com.elletor.idm.download.data;

import android.os.Handler;
import android.os.Looper;

import com.elletor.idm.download.AEditor;
import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.EditorStateUpdater;
import com.elletor.idm.download.Pref;
import com.elletor.idm.download.core.DownloadTask;
import com.elletor.idm.download.core.FileUtils;
import com.elletor.idm.download.downloadqueue.SiteRegistry;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The editor's lookup of a URL: size, the server's file name, page or file. The result goes to
 * EditorStateUpdater unless the editor has moved on to another lookup.
 */
public final class InfoThread extends Thread {
	private final com.elletor.idm.download.core.DownloadItem item;

	public InfoThread(com.elletor.idm.download.core.DownloadItem item) {
		this.item = item;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(item.url).openConnection();
			c.setConnectTimeout(Pref.getTimeout() * 1000);
			c.setReadTimeout(Pref.getTimeout() * 1000);
			c.setRequestProperty("User-Agent", DownloadTask.agentOf(item, SiteRegistry.find(AppUtils.getHost(item.url))));
			c.setRequestProperty("Accept-Encoding", "identity");
			// The open range asks for the whole file while a 206 answer shows that ranges work.
			c.setRequestProperty("Range", "bytes=0-");
			if (item.cookies.length() != 0) c.setRequestProperty("Cookie", item.cookies);
			if (item.referer.length() != 0) c.setRequestProperty("Referer", item.referer);
			item.infoCode = c.getResponseCode();
			if (item.infoCode >= 400) throw new Exception("HTTP " + item.infoCode + " " + c.getResponseMessage());
			String range = c.getHeaderField("Content-Range");
			item.infoFlags = item.infoCode == 206 ? 1 : 0;
			try {
				// The total after the slash of Content-Range, else Content-Length; missing or
				// unparseable headers give 0.
				item.totalSize = range != null ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim()) : Long.parseLong(c.getHeaderField("Content-Length"));
			} catch (Exception e) {
				item.totalSize = 0;
			}
			String type = c.getContentType();
			item.isWebPage = type != null && (type.startsWith("text/html") || type.startsWith("application/xhtml"));
			item.serverFileName = FileUtils.serverName(c.getHeaderField("Content-Disposition"), type, item.fileName);
			c.disconnect();
			item.state = 0;
		} catch (Throwable e) {
			item.statusMessage = e.getMessage() == null ? e.toString() : e.getMessage();
			item.state = 4;
		}
		// A result for an item the editor no longer shows is dropped.
		if (AEditor.infoItem == item) new Handler(Looper.getMainLooper()).post(new EditorStateUpdater());
	}
}
