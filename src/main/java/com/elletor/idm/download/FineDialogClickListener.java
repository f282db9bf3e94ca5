/*
 * Opens DialogHelper's list of AppUtils.userAgentNames over AFine.instance on click.
 */
package com.elletor.idm.download;

import android.view.View;

final class FineDialogClickListener implements View.OnClickListener {
	
	final AFine fine;
	
	FineDialogClickListener(AFine dialog) {
		fine = dialog;
	}
	
	@Override
	public final void onClick(View paramView) {
		DialogHelper.showDialog();
	}
}
