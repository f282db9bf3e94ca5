/*
 * After every edit, copies the trimmed user-agent text into ASite.userAgent and calls markChanged
 * when it differs, ignoring case, from ASite.defaultUserAgent.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;

final class FieldChangeWatcher implements TextWatcher {
    final ASite owner;

    FieldChangeWatcher(ASite site) {
        this.owner = site;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ASite.userAgent = s.toString().trim();
        if (ASite.userAgent.compareToIgnoreCase(ASite.defaultUserAgent) != 0) {
            this.owner.markChanged();
        }
        // The baseline is overwritten on every edit, so the next keystroke is compared with this
        // text rather than with the value loaded for the site.
        ASite.defaultUserAgent = ASite.userAgent.substring(0);
    }
}
