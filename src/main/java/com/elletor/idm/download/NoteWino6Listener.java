/*
 * Mirrors each check change into the static Pref.noteWino6 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_6 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino6Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino6Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino6 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_6", isChecked).commit();
    }
}
