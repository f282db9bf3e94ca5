/*
 * Listener attached to the fourth box of the download-next dialog; it mirrors that box into
 * Pref.downNext5.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class DownNext5CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final DownNextDialogClickListener owner;

	DownNext5CheckListener(DownNextDialogClickListener downnextdialogclicklistener) {
		super();
		owner = downnextdialogclicklistener;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// The flag and DOWN_NEXT5 are written together and committed at once.
		Pref.downNext5 = flag;
		Pref.editor.putBoolean("DOWN_NEXT5", flag).commit();
	}
}
