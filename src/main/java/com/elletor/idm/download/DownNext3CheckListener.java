/*
 * Listener attached to the fifth box of the download-next dialog; it mirrors that box into
 * Pref.downNext3.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class DownNext3CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final DownNextDialogClickListener owner;

	DownNext3CheckListener(DownNextDialogClickListener downnextdialogclicklistener) {
		super();
		owner = downnextdialogclicklistener;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// The flag and DOWN_NEXT3 are written together and committed at once.
		Pref.downNext3 = flag;
		Pref.editor.putBoolean("DOWN_NEXT3", flag).commit();
	}
}
