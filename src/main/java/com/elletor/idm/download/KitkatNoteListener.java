/*
 * Dismisses the note dialog, sets noteKitkat to false and saves the note settings with that flag
 * off.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class KitkatNoteListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		Pref.noteKitkat = false;
		Pref.saveNoteSettings();
	}
}
