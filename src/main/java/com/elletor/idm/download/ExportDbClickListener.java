/*
 * Starts a new ExportDbThread on every click, so the export runs off the UI thread that delivers
 * clicks.
 */
package com.elletor.idm.download;

import android.view.View;

final class ExportDbClickListener implements View.OnClickListener {
    final Pref pref;

    ExportDbClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final void onClick(View v) {
        new ExportDbThread(this).start();
    }
}
