package com.elletor.idm.download;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
    final DownloadListFragment fragment;

    ScrollListener(DownloadListFragment downloadlistfragment) {
        super();
        fragment = downloadlistfragment;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // The flag is true only while the list is not scrolling.
        Main.idle = i == SCROLL_STATE_IDLE;
    }
}
