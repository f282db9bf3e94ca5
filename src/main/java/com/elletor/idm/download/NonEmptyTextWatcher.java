/*
 * Keeps the given button enabled only while the watched text has at least one non-space character,
 * checked through Main.setViewEnabled after every edit. A field holding only spaces disables it,
 * which is the same trimmed-length test that AppendPathClickListener applies to its input.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class NonEmptyTextWatcher implements TextWatcher {
    final APath owner;
    private final Button button;

    NonEmptyTextWatcher(APath path, Button b) {
        this.owner = path;
        this.button = b;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        Main.setViewEnabled(this.button, s.toString().trim().length() != 0);
    }
}
