/*
 * Click handler whose single action is DialogHelper.dismissDialog on the open dialog.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
	}
}
