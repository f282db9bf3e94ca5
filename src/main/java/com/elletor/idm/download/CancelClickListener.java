/*
 * Cancel button of the HTTP login dialog: it closes the dialog and stops loading in the current
 * web view, if there is one.
 */
package com.elletor.idm.download;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	public final void onClick(View v) 
	{
		WebDialogs.dismiss();			
		if (Web.currentWebView != null) Web.currentWebView.stopLoading();
	}
}
