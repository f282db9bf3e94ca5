/*
 * Mirrors each check change into the static Pref.topwWino3 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO3 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino3Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino3Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino3 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO3", isChecked).commit();
    }
}
