/*
 * OK button of the HTTP login dialog. It closes the dialog, stores the trimmed name and password
 * for the URL through Config, and answers the WebView's login request with them.
 */
package com.elletor.idm.download;

import android.view.View;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

import com.elletor.idm.download.data.Config;

final class ProceedClickListener implements View.OnClickListener
{
	private final EditText nameField, passwordField;
	private final String url;
	private final HttpAuthHandler handler;
	
	ProceedClickListener(EditText nameField, EditText passwordField,
			final String url, final HttpAuthHandler handler)
	{
		this.nameField = nameField;
		this.passwordField = passwordField;
		this.url = url;
		this.handler = handler;
	}

	public final void onClick(View v) 
	{
		WebDialogs.dismiss();
		String user = nameField.getText().toString().trim();
        String pass = passwordField.getText().toString().trim();
        Config.saveCredentials(url, user, pass);
        // proceed resumes the waiting request, so the stored values and the values sent are the
        // same trimmed strings.
        handler.proceed(user, pass);
	}
}
