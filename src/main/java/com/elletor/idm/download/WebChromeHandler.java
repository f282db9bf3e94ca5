/*
 * Chrome client for one browser tab's WebView. Window and progress events act only when that
 * WebView is Web.currentWebView. It accepts beforeunload prompts without asking and opens popups
 * as a new current WebView when tabs are enabled. It draws load progress into a one-pixel-high
 * bitmap and stores each tab's favicon, caching it per host.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elletor.idm.download.core.HistoryItem;

import java.io.File;
import java.util.ArrayList;

final class WebChromeHandler extends WebChromeClient {
	private final WebView webView;

	WebChromeHandler(WebView wv) {
		webView = wv;
	}

	@Override
	public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		// Confirming at once lets the page unload without asking the user.
		result.confirm();
		return true;
	}

	@Override
	public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		// The method returns true in every case, including for tabs that are not current and when
		// browser tabs are turned off.
		if (webView == Web.currentWebView)
			if (!Pref.browTabs)
				AppUtils.showToast(AppUtils.getString(2131231072));
			else {
				Web.webContainer.removeAllViews();
				if (Web.currentWebView != null)
					Web.currentWebView.onPause();
				// The new WebView replaces the container's contents and becomes current before the
				// transport hands it to the page. sendToTarget then completes the window creation.
				Web.webContainer.addView(Web.currentWebView = Web.createWebView());
				((WebView.WebViewTransport) resultMsg.obj).setWebView(Web.currentWebView);
				resultMsg.sendToTarget();
				AppUtils.showToast(AppUtils.getString(2131231047).toLowerCase());
			}
		return true;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (webView == Web.currentWebView) {
			Web.progress = newProgress;
			if (Web.progressView != null) {
				if (newProgress != 100) {
					// The background is redrawn across the full width first. The filled part then
					// spans (topwWidth - 1) * progress / 100 pixels, so a width of 721 at 50
					// percent fills 360 pixels.
					Web.progressCanvas.drawRect(0, 0, Pref.topwWidth - 1, 1, Web.progressBackPaint);
					Web.progressCanvas.drawRect(0, 0, (Pref.topwWidth - 1) * newProgress / 100, 1, Web.progressPaint);
					Web.progressView.setImageBitmap(Web.progressBitmap);
					Web.progressView.setVisibility(View.VISIBLE);
				} else
					Web.progressView.setVisibility(View.GONE);
				// The options menu is rebuilt on each progress change while the activity is alive,
				// and failures are ignored.
				if (!Web.activity.isFinishing())
					try {
						Web.activity.invalidateOptionsMenu();
					} catch (Throwable t) {
					}
			}
		}
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		// Only the first tab whose WebView matches is updated, and the loop stops there.
		for (HistoryItem hi : (ArrayList<HistoryItem>) Web.tabs)
			if (hi.webView == view) {
				hi.icon = icon;
				Web.refreshTabs();
				if (Web.currentWebView == view)
					Web.showTab(hi);
				String key = AppUtils.getHost(hi.url);
				if (Web.iconCache.get(key) == null) {
					Web.iconCache.put(key, icon);
					File f2 = new File(AppUtils.appContext.getCacheDir(), key);
					// An existing file for the host is kept. TitleIconChromeClient instead deletes
					// and rewrites it.
					if (!f2.exists())
						new SaveIconThread(this, f2, icon).start();
				}
				break;
			}
		super.onReceivedIcon(view, icon);
	}
}
