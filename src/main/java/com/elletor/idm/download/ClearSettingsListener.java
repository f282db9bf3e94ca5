/*
 * Dismisses the dialog, then erases every stored preference with a synchronous commit. It shows a
 * toast and restarts Pref.activity.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class ClearSettingsListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		Pref.editor.clear().commit();
		AppUtils.showToast(2131230906);
		Pref.restartActivity(Pref.activity);
	}
}
