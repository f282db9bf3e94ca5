/*
 * Loads one selected history item in a WebView and keeps every redirect inside that WebView by
 * loading it there and returning true. When a page finishes, it removes the item from
 * Web.selectedItems, refreshes the selection and starts the next selected item.
 */
package com.elletor.idm.download;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elletor.idm.download.core.HistoryItem;

final class RedirectWebViewClient extends WebViewClient {
	private final HistoryItem item;
	private final WebView webView;

	RedirectWebViewClient(WebView wv, HistoryItem hi) {
		webView = wv;
		item = hi;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Web.selectedItems.remove(item);
		Web.updateSelection();
		Web.processNextSelected();
	}
}
