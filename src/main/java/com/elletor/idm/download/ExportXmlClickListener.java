/*
 * Starts a new ExportXmlThread on every click, so the export runs off the UI thread that delivers
 * clicks.
 */
package com.elletor.idm.download;

import android.view.View;

final class ExportXmlClickListener implements View.OnClickListener {
    final Pref pref;

    ExportXmlClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final void onClick(View v) {
        new ExportXmlThread(this).start();
    }
}
