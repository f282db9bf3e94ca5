/*
 * Keeps winiFlag4 and winiFlag3 opposite, setting the paired box to the inverse and committing
 * both COLR_WINI4 and COLR_WINI3.
 */
package com.elletor.idm.download;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class ColorWinoPairListener4 implements CompoundButton.OnCheckedChangeListener {
    final ColorWinoDialogClickListener owner;
    private final CheckBox pairBox;

    ColorWinoPairListener4(ColorWinoDialogClickListener listener, CheckBox box) {
        owner = listener;
        pairBox = box;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.winiFlag4 = isChecked;
        Pref.winiFlag3 = !isChecked;
        // Fires the pair's listener once; its setChecked back onto this box changes nothing, so no
        // further callback runs.
        pairBox.setChecked(!isChecked);
        Pref.editor.putBoolean("COLR_WINI4", isChecked).commit();
        Pref.editor.putBoolean("COLR_WINI3", !isChecked).commit();
    }
}
