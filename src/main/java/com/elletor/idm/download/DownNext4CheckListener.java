/*
 * Listener attached to the third box of the download-next dialog; it mirrors that box into
 * Pref.downNext4.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class DownNext4CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final DownNextDialogClickListener owner;

	DownNext4CheckListener(DownNextDialogClickListener downnextdialogclicklistener) {
		super();
		owner = downnextdialogclicklistener;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// The flag and DOWN_NEXT4 are written together and committed at once.
		Pref.downNext4 = flag;
		Pref.editor.putBoolean("DOWN_NEXT4", flag).commit();
	}
}
