/*
 * Dismisses the note dialog, sets noteNotIcon to false and saves the note settings with that flag
 * off.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class NotIconNoteListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		Pref.noteNotIcon = false;
		Pref.saveNoteSettings();
	}
}
