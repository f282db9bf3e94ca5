/*
 * Keeps winiFlag1 and winiFlag2 opposite, setting the paired box to the inverse and committing
 * both COLR_WINI1 and COLR_WINI2.
 */
package com.elletor.idm.download;

import android.widget.CheckBox;
import android.widget.CompoundButton;

final class ColorWinoPairListener1 implements CompoundButton.OnCheckedChangeListener {
    final ColorWinoDialogClickListener owner;
    private final CheckBox pairBox;

    ColorWinoPairListener1(ColorWinoDialogClickListener listener, CheckBox box) {
        owner = listener;
        pairBox = box;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.winiFlag1 = isChecked;
        Pref.winiFlag2 = !isChecked;
        // Fires the pair's listener once; its setChecked back onto this box changes nothing, so no
        // further callback runs.
        pairBox.setChecked(!isChecked);
        Pref.editor.putBoolean("COLR_WINI1", isChecked).commit();
        Pref.editor.putBoolean("COLR_WINI2", !isChecked).commit();
    }
}
