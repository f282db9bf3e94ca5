/*
 * Download listener whose callback is empty, so every download the WebView reports is dropped.
 */
package com.elletor.idm.download;

import android.webkit.DownloadListener;

final class NoOpDownloadListener implements DownloadListener {
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	}
}
