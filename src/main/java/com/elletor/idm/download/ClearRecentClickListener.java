package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.BrowserHistory;

/**
 * OK of the clear-recent-folders dialog: closes the shared dialog and clears list 2.
 */
final class ClearRecentClickListener implements View.OnClickListener {
    final APath owner;

    ClearRecentClickListener(APath path) {
        this.owner = path;
    }

    @Override
    public final void onClick(View v) {
        // Closed first so the dialog stored in DialogHolder is released before the next one opens.
        DialogHolder.dismiss();
        BrowserHistory.clear(2);
    }
}
