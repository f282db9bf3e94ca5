/*
 * Writes the history list's scroll state into the shared Web.scrollIdle flag, which is true only
 * while the list is idle; HistoryListAdapter.refreshTick reads that flag before refreshing.
 */
package com.elletor.idm.download;

import android.widget.AbsListView;

final class FragmentScrollListener implements AbsListView.OnScrollListener {

	final HistoryListFragment owner;

	FragmentScrollListener(HistoryListFragment pOwner) {
		owner = pOwner;
	}

	@Override
	public void onScrollStateChanged(final AbsListView pView, final int pScrollState) {
		Web.scrollIdle = pScrollState == SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(final AbsListView pView, final int pFirstVisibleItem, final int pVisibleItemCount, final int pTotalItemCount) {
	}
}
