/*
 * Sets Web.scrollIdle to true only while the watched list is idle, so
 * HistoryListAdapter.refreshTick refreshes at once instead of counting up.
 */
package com.elletor.idm.download;

import android.widget.AbsListView;

final class WebScrollListener implements AbsListView.OnScrollListener {
	final Web web;

	WebScrollListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void onScroll(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView pView, int pScrollState) {
		Web.scrollIdle = pScrollState == SCROLL_STATE_IDLE;
	}
}
