/*
 * Mirrors each check change into the static Pref.topwWino2 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO2 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino2Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino2Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino2 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO2", isChecked).commit();
    }
}
