/*
 * Starts a new ImportXmlThread on every click, so the import runs off the UI thread that delivers
 * clicks.
 */
package com.elletor.idm.download;

import android.view.View;

final class ImportXmlClickListener implements View.OnClickListener {
    final Pref pref;

    ImportXmlClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final void onClick(View v) {
        new ImportXmlThread(this).start();
    }
}
