package com.elletor.idm.download.core;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.elletor.idm.download.downloadqueue.HistoryDatabase;

/**
 * One row of the browser lists (type 0 bookmarks, 1 history, 2 recent folders), or an open tab.
 */
public final class HistoryItem {
	public long id;
	public int type;
	public String url;
	public String title;
	public Bitmap icon;
	public WebView webView;
	public boolean loading;

	/** A tab entry, kept in memory only. */
	public HistoryItem() {
	}

	/** A stored entry: put at the front of list type and written to the database. */
	public HistoryItem(int type, String url, String title) {
		this.type = type;
		this.url = url;
		this.title = title;
		BrowserHistory.getList(type).add(0, this);
		HistoryDatabase.insert(this);
	}

	public HistoryItem init(String url, String title) {
		this.url = url;
		this.title = title;
		return this;
	}
}
