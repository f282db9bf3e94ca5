/*
 * Mirrors each check change into the static Pref.noteWino1 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_1 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino1Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino1Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino1 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_1", isChecked).commit();
    }
}
