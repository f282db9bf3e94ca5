/*
 * Button handler that closes the dialog currently tracked by DialogHelper.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class CloseListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
	}
}
