/*
 * Enables a dialog's confirm button only while both of its text fields hold non-blank text.
 * WebDialogs attaches it to the first field and passes the second field in.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class CredentialWatcher implements TextWatcher
{
	private final Button button;
	private final EditText field;

	CredentialWatcher(Button button, EditText field)
	{
		this.button = button;
		this.field = field;
	}

	public final void afterTextChanged(Editable text) 
	{		
		// text is the watched field and field is the other one, so typing "ab" while the other
		// field holds only spaces keeps the button disabled.
		Main.setViewEnabled(button, text.toString().trim().length() != 0 && field.getText().toString().trim().length() != 0);
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}
