/*
 * Mirrors each check change into the static Pref.noteWino4 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_4 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino4Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino4Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino4 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_4", isChecked).commit();
    }
}
