/*
 * Dialog button handler that only dismisses the dialog held by DialogHelper.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
	}
}
