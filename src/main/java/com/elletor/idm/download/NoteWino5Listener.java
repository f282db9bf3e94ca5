/*
 * Mirrors each check change into the static Pref.noteWino5 flag and, via Pref.editor with commit,
 * into the stored NOTE_WINO_5 preference.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class NoteWino5Listener implements CompoundButton.OnCheckedChangeListener {
    final NoteWinoDialogClickListener owner;

    NoteWino5Listener(NoteWinoDialogClickListener host) {
        owner = host;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pref.noteWino5 = isChecked;
        Pref.editor.putBoolean("NOTE_WINO_5", isChecked).commit();
    }
}
