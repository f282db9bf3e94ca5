/*
 * Sends a download reported by a tab's WebView to the AEditor screen, then steps away from the
 * browser page it came from. Downloads from tabs that are not current are ignored.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

final class DownloadStartListener implements DownloadListener {
	private final WebView webView;

	DownloadStartListener(WebView wv) {
		webView = wv;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// Only the current tab hands downloads to AEditor, along with mode, page URL (referer) and page
		// cookies.
		if (webView == Web.currentWebView) {
			Intent i = new Intent(AppUtils.appContext, AEditor.class);
			i.putExtra(Intent.EXTRA_TEXT, url);
			i.putExtra("ModeE", Web.mode);
			i.putExtra("BackUP", Web.currentUrl);
			i.putExtra("Cookies", CookieManager.getInstance().getCookie(Web.currentUrl));
			AppUtils.startActivity(i);
			// Unless openMode is 1, the browser steps away. With fewer than three tabs the whole
			// activity finishes, so 2 tabs means finish. With 3 or more tabs, or while the
			// activity is already finishing, only the current tab closes.
			if (Web.openMode != 1)
				if (Web.tabs.size() < 3 && !Web.activity.isFinishing())
					Web.activity.finish();
				else
					Web.closeCurrentTab();
		}
	}
}
