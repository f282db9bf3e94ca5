/*
 * Dismisses the note dialog, sets notePlaning to false and saves the note settings with that flag
 * off.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class PlaningNoteListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		Pref.notePlaning = false;
		Pref.saveNoteSettings();
	}
}
