/*
 * Listener for the first box of the download-next dialog that keeps Pref.downNext1 in step with
 * it.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class DownNext1CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final DownNextDialogClickListener owner;

	DownNext1CheckListener(DownNextDialogClickListener downnextdialogclicklistener) {
		super();
		owner = downnextdialogclicklistener;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// The flag and its stored key DOWN_NEXT1 are set together and committed at once.
		Pref.downNext1 = flag;
		Pref.editor.putBoolean("DOWN_NEXT1", flag).commit();
	}
}
