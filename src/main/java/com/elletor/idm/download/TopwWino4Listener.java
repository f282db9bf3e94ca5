/*
 * Mirrors each check change into the static Pref.topwWino4 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO4 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino4Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino4Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino4 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO4", isChecked).commit();
    }
}
