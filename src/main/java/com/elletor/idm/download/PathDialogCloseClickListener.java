/*
 * Dismisses the dialog held by DialogHolder on click; the APath reference is kept but not needed
 * for that.
 */
package com.elletor.idm.download;

import android.view.View;

final class PathDialogCloseClickListener implements View.OnClickListener {
	
	final APath pathActivity;
	
	PathDialogCloseClickListener(APath activity) {
		pathActivity = activity;
	}
	
	@Override
	public final void onClick(View paramView) {
		DialogHolder.dismiss();
	}
}
