/*
 * Retry button of the page text dialog. It clears the pending item and opens the add-item dialog
 * for the pending text.
 */
package com.elletor.idm.download;

import android.view.View;

final class WebRetryClickListener implements View.OnClickListener
{
	public final void onClick(View v) 
	{
		WebDialogs.dismiss();
		WebDialogs.pendingItem = null;
		WebDialogs.showItem(WebDialogs.pendingItem);
	}
}
