/*
 * Mirrors each check change into the static Pref.topwWino6 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO6 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino6Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino6Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino6 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO6", isChecked).commit();
    }
}
