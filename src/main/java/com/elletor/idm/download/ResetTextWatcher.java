/*
 * Tracks the site folder field in ASite.siteDir after each edit. If the field is cleared while
 * ASite.lastPath is not empty, lastPath is written back into the field instead of accepting an
 * empty folder. Any other edit calls markChanged when the text differs, ignoring case, from
 * ASite.defaultDir, and then becomes the new baseline.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;

final class ResetTextWatcher implements TextWatcher {
    final ASite owner;

    ResetTextWatcher(ASite site) {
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
        ASite.siteDir = s.toString().trim();
        if (ASite.siteDir.length() == 0 && ASite.lastPath.length() != 0) {
            this.owner.dirEdit.setText(ASite.lastPath);
        } else {
            if (ASite.siteDir.compareToIgnoreCase(ASite.defaultDir) != 0) {
                this.owner.markChanged();
            }
            ASite.defaultDir = ASite.siteDir.substring(0);
        }
    }
}
