/*
 * Starts a new ExportTxtThread on every click, so the export runs off the UI thread that delivers
 * clicks.
 */
package com.elletor.idm.download;

import android.view.View;

final class ExportTxtClickListener implements View.OnClickListener {
    final Pref pref;

    ExportTxtClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final void onClick(View v) {
        new ExportTxtThread(this).start();
    }
}
