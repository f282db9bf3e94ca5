package com.elletor.idm.download;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {
    final Main owner;

    ScrollStateListener(Main owner) {
        this.owner = owner;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any touch scroll or fling marks the UI busy through Main.idle.
        Main.idle = scrollState == SCROLL_STATE_IDLE;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
