/*
 * Editor button of the page text dialog. It closes the dialog and opens AEditor with the pending
 * text, ModeE 0, the current page URL as BackUP and that page's cookies.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

final class OpenEditorClickListener implements View.OnClickListener
{
	public final void onClick(View v) 
	{
		WebDialogs.dismiss();
		Intent intent = new Intent(AppUtils.appContext, AEditor.class);
        intent.putExtra(Intent.EXTRA_TEXT, WebDialogs.pendingText);
        intent.putExtra("ModeE", 0);
        intent.putExtra("BackUP", Web.currentUrl);
        intent.putExtra("Cookies", CookieManager.getInstance().getCookie(Web.currentUrl));
        AppUtils.startActivity(intent);
	}
}
