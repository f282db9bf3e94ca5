/*
 * Mirrors each check change into the static Pref.colrButt11 flag and, through Pref.editor with
 * commit, into the stored COLR_BUTT11 preference, so both always match.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class ColorButton11Listener implements CompoundButton.OnCheckedChangeListener {
    final ColorButtonDialog2ClickListener owner;

    ColorButton11Listener(ColorButtonDialog2ClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.colrButt11 = isChecked;
        Pref.editor.putBoolean("COLR_BUTT11", isChecked).commit();
    }
}
