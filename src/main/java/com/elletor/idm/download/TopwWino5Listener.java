/*
 * Mirrors each check change into the static Pref.topwWino5 flag and, via Pref.editor with commit,
 * into the stored TOPW_WINO5 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class TopwWino5Listener implements CompoundButton.OnCheckedChangeListener {
    final TopwDialogClickListener owner;

    TopwWino5Listener(TopwDialogClickListener listener) {
        owner = listener;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.topwWino5 = isChecked;
        Pref.editor.putBoolean("TOPW_WINO5", isChecked).commit();
    }
}
