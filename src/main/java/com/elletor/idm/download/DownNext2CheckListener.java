/*
 * Listener for the second box of the download-next dialog that keeps Pref.downNext2 in step with
 * it.
 */
package com.elletor.idm.download;

import android.widget.CompoundButton;

final class DownNext2CheckListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final DownNextDialogClickListener owner;

	DownNext2CheckListener(DownNextDialogClickListener downnextdialogclicklistener) {
		super();
		owner = downnextdialogclicklistener;
	}

	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		// The static flag and its key DOWN_NEXT2 change together, with an immediate commit.
		Pref.downNext2 = flag;
		Pref.editor.putBoolean("DOWN_NEXT2", flag).commit();
	}
}
