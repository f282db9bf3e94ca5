/*
 * Starts a new ImportDbThread on every click, so the import runs off the UI thread that delivers
 * clicks.
 */
package com.elletor.idm.download;

import android.view.View;

final class ImportDbClickListener implements View.OnClickListener {
    final Pref pref;

    ImportDbClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final void onClick(View v) {
        new ImportDbThread(this).start();
    }
}
