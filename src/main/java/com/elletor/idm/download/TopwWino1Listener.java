/*
 * Mirrors each check change into the static Pref.topwWino1 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO1 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino1Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino1Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino1 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO1", isChecked).commit();
    }
}
