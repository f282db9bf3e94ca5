/*
 * On a long press over an image or a link in the WebView, shows the hit's extra value, its URL, in
 * a text dialog and consumes the press. For other targets, or with no hit result, it returns false
 * so the default long-press handling runs.
 */
package com.elletor.idm.download;

import android.view.View;
import android.webkit.WebView;

final class LongClickListener implements View.OnLongClickListener {
	private final WebView webView;

	LongClickListener(WebView wv) {
		webView = wv;
	}

	@Override
	public final boolean onLongClick(View v) {
		WebView.HitTestResult htr = webView.getHitTestResult();
		if (htr != null && (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
			WebDialogs.showText(htr.getExtra());
			return true;
		}
		return false;
	}
}
