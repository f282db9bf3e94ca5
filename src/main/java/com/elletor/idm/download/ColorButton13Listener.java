/*
 * Mirrors each check change into the static Pref.colrButt13 flag and, through Pref.editor with
 * commit, into the stored COLR_BUTT13 preference, so both always match.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class ColorButton13Listener implements CompoundButton.OnCheckedChangeListener {
    final ColorButtonDialog2ClickListener owner;

    ColorButton13Listener(ColorButtonDialog2ClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.colrButt13 = isChecked;
        Pref.editor.putBoolean("COLR_BUTT13", isChecked).commit();
    }
}
