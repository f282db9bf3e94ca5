/*
 * Mirrors each check change into the static Pref.colrButt12 flag and, through Pref.editor with
 * commit, into the stored COLR_BUTT12 preference, so both always match.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class ColorButton12Listener implements CompoundButton.OnCheckedChangeListener {
    final ColorButtonDialog2ClickListener owner;

    ColorButton12Listener(ColorButtonDialog2ClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.colrButt12 = isChecked;
        Pref.editor.putBoolean("COLR_BUTT12", isChecked).commit();
    }
}
