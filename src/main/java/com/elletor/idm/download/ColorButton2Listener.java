/*
 * Mirrors each check change into the static Pref.colrButt2 flag and, through Pref.editor with
 * commit, into the stored COLR_BUTT2 preference, so both always match.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class ColorButton2Listener implements CompoundButton.OnCheckedChangeListener {
    final ColorButtonDialogClickListener owner;

    ColorButton2Listener(ColorButtonDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.colrButt2 = isChecked;
        Pref.editor.putBoolean("COLR_BUTT2", isChecked).commit();
    }
}
