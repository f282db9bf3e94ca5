/*
 * Confirm button of the list item dialog. The first field is used as the title and the second as
 * the URL, either for the pending item, which BookmarkStore then saves, or for a new HistoryItem.
 */
package com.elletor.idm.download;

import android.os.Build;
import android.view.View;
import android.widget.EditText;

import com.elletor.idm.download.data.BookmarkStore;
import com.elletor.idm.download.core.HistoryItem;

final class SaveClickListener implements View.OnClickListener
{
	private final EditText nameField, passwordField;
	
	SaveClickListener(EditText nameField, EditText passwordField)
	{
		this.nameField = nameField;
		this.passwordField = passwordField;
	}

	public final void onClick(View v) 
	{		
		WebDialogs.dismiss();

		String user = nameField.getText().toString().trim();
		String pass = passwordField.getText().toString().trim();
		
		// Nothing is stored when either trimmed field is empty, although the dialog is already
		// closed.
		if ((user.length() == 0) || (pass.length() == 0))
			return;
			
		if (WebDialogs.pendingItem != null)
		{
			WebDialogs.pendingItem.title = user;
			WebDialogs.pendingItem.url = pass;
			BookmarkStore.save();
		}
		
		else
		{
			// The new item is built from 0, the URL and the title.
			new HistoryItem(0, pass, user);
			
            AppUtils.showToast(2131230803);
		}
    			
		// The list is refreshed only on API level 14 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) Web.refreshList();
	}
}
