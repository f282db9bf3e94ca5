package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.BrowserHistory;

/**
 * Click handler that closes the shared dialog and then asks BrowserHistory to open dialog type 2.
 */
final class DismissClickListener implements View.OnClickListener {
    final APath owner;

    DismissClickListener(APath path) {
        this.owner = path;
    }

    @Override
    public final void onClick(View v) {
        // Closed first so the dialog stored in DialogHolder is released before the next one opens.
        DialogHolder.dismiss();
        BrowserHistory.showDialog(2);
    }
}
