/*
 * Chrome client for one history item's WebView that copies the page title and icon into that item.
 * The first icon seen for a host goes into Web.iconCache and is written on a background thread to
 * a cache file named after the host.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elletor.idm.download.core.HistoryItem;

import java.io.File;

final class TitleIconChromeClient extends WebChromeClient {
	private final HistoryItem item;

	TitleIconChromeClient(HistoryItem hi) {
		item = hi;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		// Empty titles are skipped, so the item keeps its previous title.
		if (title.length() != 0)
			item.title = title;
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		item.icon = icon;
		String key = AppUtils.getHost(item.url);
		if (Web.iconCache.get(key) == null) {
			Web.iconCache.put(key, icon);
			File f2 = new File(AppUtils.appContext.getCacheDir(), key);
			// Any existing file is removed first, so the new PNG replaces it.
			if (f2.exists())
				f2.delete();
			new SaveTitleIconThread(this, f2, icon).start();
		}
		super.onReceivedIcon(view, icon);
	}
}
