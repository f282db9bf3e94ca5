/*
 * Mirrors each check change into the static Pref.noteWino2 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_2 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino2Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino2Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino2 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_2", isChecked).commit();
    }
}
