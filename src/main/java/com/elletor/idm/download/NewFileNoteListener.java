/*
 * Dismisses the note dialog, sets noteNewFile to false and saves the note settings with that flag
 * off.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class NewFileNoteListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		Pref.noteNewFile = false;
		Pref.saveNoteSettings();
	}
}
