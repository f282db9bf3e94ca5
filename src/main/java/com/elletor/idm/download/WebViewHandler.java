/*
 * WebView client for one browser tab that acts only while its WebView is current. It offers .mp4
 * resources to AEditor and sends link clicks through Web.openUrl. It adds a tab entry when a page
 * starts and updates the address bar, history and tab data when the page finishes. It answers HTTP
 * auth with stored credentials before falling back to a dialog. The static Web fields
 * lastVideoUrl, authAttempts and tabs link these callbacks.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elletor.idm.download.core.Credential;
import com.elletor.idm.download.core.CredentialStore;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.HistoryItem;

import java.util.ArrayList;

final class WebViewHandler extends WebViewClient {
	private final WebView webView;

	WebViewHandler(WebView wv) {
		webView = wv;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		// super.onLoadResource is called only for the current tab.
		if (webView == Web.currentWebView) {
			// offer an .mp4 resource to the editor, at most once per captured URL prefix
			if (Pref.browFind && AppUtils.stripQuery(url).endsWith(".mp4"))
				if (DownloadManager.findByUrl(url) == null && !AppUtils.isExcludedHost(AppUtils.getHost(Web.currentUrl)))
					if (Web.lastVideoUrl == null || Web.lastVideoUrl != null && !url.startsWith(AppUtils.stripQuery(Web.lastVideoUrl))) {
						Intent i = new Intent(AppUtils.appContext, AEditor.class);
						i.putExtra(Intent.EXTRA_TEXT, url);
						i.putExtra("BackUP", Web.currentUrl);
						i.putExtra("Cookies", CookieManager.getInstance().getCookie(Web.currentUrl));
						WebHistoryItem hi = webView.copyBackForwardList().getCurrentItem();
						if (hi != null) {
							String s2 = hi.getTitle();
							// The suggested filename is the page title plus .mp4, used only when a
							// non-empty title exists.
							if (s2 != null && s2.length() != 0)
								i.putExtra("com.android.extra.filename", s2 + ".mp4");
						}
						AppUtils.startActivity(i);
						// The URL is remembered before the three-second reset thread starts, so
						// repeated loads of the same video in that window are not offered again.
						Web.lastVideoUrl = url;
						new ResetFlagThread(this).start();
					}
			super.onLoadResource(view, url);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (webView == Web.currentWebView)
			if (AppUtils.isUrl(url))
				Web.openUrl(url);
		// Returning true stops the WebView from loading any URL itself. Clicks from tabs that are
		// not current, or on strings that are not URLs, are dropped.
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (webView == Web.currentWebView) {
			HistoryItem hi = null;
			for (HistoryItem h2 : (ArrayList<HistoryItem>) Web.tabs)
				if (h2.webView != null && h2.webView == webView) {
					hi = h2;
					break;
				}
			// Only a WebView that has no tab entry gets a new one. It is inserted at index 1,
			// after the first tab, or at 0 when the list is empty.
			if (hi == null) {
				Web.addressBar.setText("");
				Web.addressBar.setHint(AppUtils.getHost(Web.currentUrl));
				hi = new HistoryItem().init(Web.currentUrl, AppUtils.getHost(Web.currentUrl));
				hi.webView = Web.currentWebView;
				hi.icon = favicon;
				// With more than 16 entries, the one at index 16 is dropped before adding. So 17
				// entries become 16 and then 17 again, capping the list at 17.
				if (Web.tabs.size() > 16)
					Web.tabs.remove(16);
				Web.tabs.add(Web.tabs.size() > 0 ? 1 : 0, hi);
				Web.refreshTabs();
			}
		}
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (webView == Web.currentWebView) {
			// When the back-forward list has a current item, the hint becomes the page title and
			// history may be saved. Otherwise the hint falls back to the host.
			WebHistoryItem hi = webView == null ? null : webView.copyBackForwardList().getCurrentItem();
			HistoryItem hi2 = null;
			if (hi != null) {
				if (Pref.browHist)
					Web.saveHistory();
				try {
					Web.addressBar.setText("");
					Web.addressBar.setHint(Web.getTitle(hi));
				} catch (Throwable t) {
				}
				for (HistoryItem h2 : (ArrayList<HistoryItem>) Web.tabs)
					if (h2.webView != null && h2.webView == webView) {
						hi2 = h2;
						break;
					}
				if (hi2 != null) {
					hi2.title = Web.getTitle(hi);
					// The finished URL becomes the tab's URL and also Web.currentUrl and
					// Web.loadedUrl.
					hi2.url = Web.currentUrl = Web.loadedUrl = hi.getUrl();
					Web.refreshTabs();
				}
			} else {
				Web.addressBar.setText("");
				Web.addressBar.setHint(AppUtils.getHost(Web.currentUrl));
			}
			// Resetting the counter after each finished page gives the next auth challenge a fresh
			// set of tries with stored credentials.
			Web.authAttempts = 0;
		}
	}

	@Override
	public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		if (webView == Web.currentWebView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			Credential au2 = CredentialStore.findForHost(host);
			// stored credentials are tried a limited number of times before asking the user
			if (au2 != null && Web.authAttempts < 4) {
				handler.proceed(au2.user, au2.password);
				Web.authAttempts++;
			} else {
				Web.authAttempts = 0;
				WebDialogs.showDialog(1, handler, host);
			}
		}
	}
}
