/*
 * Reload button of the page text dialog. It replaces the container's web view with a new one and
 * opens the pending text in it.
 */
package com.elletor.idm.download;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
	public final void onClick(View v) 
	{
		WebDialogs.dismiss();
		Web.webContainer.removeAllViews();
		
		// The old view is paused before it is dropped.
		if (Web.currentWebView != null)
			Web.currentWebView.onPause();
			
		Web.webContainer.addView(Web.currentWebView = Web.createWebView());				
		Web.openUrl(WebDialogs.pendingText);
	}
}
