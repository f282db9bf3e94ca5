/*
 * Cancel button of the list item dialog; it only closes the dialog.
 */
package com.elletor.idm.download;

import android.view.View;

final class WebDismissClickListener implements View.OnClickListener
{
	public final void onClick(View v) 
	{
		WebDialogs.dismiss();
	}
}
