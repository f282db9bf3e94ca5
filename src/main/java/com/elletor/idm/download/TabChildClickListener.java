/*
 * Switches tabs when a child of drawer group 0 is tapped. It empties Web.webContainer and stops
 * and pauses the current WebView. It then makes the tapped item's WebView current, shows and
 * resumes it, and puts the page title into the address-bar hint. The tab and history views are
 * refreshed afterwards. Returning false leaves the click to the list's default handling.
 */
package com.elletor.idm.download;

import android.view.View;
import android.webkit.WebHistoryItem;
import android.widget.ExpandableListView;

import com.elletor.idm.download.core.HistoryItem;

final class TabChildClickListener implements ExpandableListView.OnChildClickListener {
	final Web web;

	TabChildClickListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView pParent, final View pView, final int pGroupPosition,
			final int pChildPosition, final long pId) {
		if (pGroupPosition == 0 && Web.tabs.size() != 0) {
			Web.webContainer.removeAllViews();
			if (Web.currentWebView != null) {
				Web.currentWebView.stopLoading();
				Web.currentWebView.onPause();
			}
			HistoryItem lItem = (HistoryItem) Web.tabs.get(pChildPosition);
			Web.currentUrl = lItem.url.substring(0);
			Web.currentWebView = lItem.webView;
			Web.setCurrentTab(lItem);
			if (Web.currentWebView != null) {
				Web.loadedUrl = Web.currentUrl.substring(0);
				Web.webContainer.addView(Web.currentWebView);
				Web.currentWebView.requestFocus();
				Web.currentWebView.onResume();
				Web.refreshAddressBar();
				WebHistoryItem lHistoryItem = Web.currentWebView.copyBackForwardList().getCurrentItem();
				if (lHistoryItem != null) {
					Web.addressBar.setText("");
					Web.addressBar.setHint(Web.getTitle(lHistoryItem));
				}
			} else if (Web.currentUrl.length() != 0) {
				Web.openUrl(Web.currentUrl);
			} else {
				Web.refreshAddressBar();
			}
			Web.refreshTabs();
			Web.refreshList();
		}
		return false;
	}
}
