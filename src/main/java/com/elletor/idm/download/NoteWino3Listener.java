/*
 * Mirrors each check change into the static Pref.noteWino3 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_3 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino3Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino3Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino3 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_3", isChecked).commit();
    }
}
