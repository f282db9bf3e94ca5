/*
 * Does the same check as CredentialWatcher but is attached to the second field of a dialog. The
 * confirm button is enabled only when both fields are non-blank after trimming.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class CredentialWatcherAlt implements TextWatcher
{
	private final Button button;
	private final EditText field;
	
	CredentialWatcherAlt(Button button, EditText field)
	{
		this.button = button;
		this.field = field;
	}

	public final void afterTextChanged(Editable text)
	{
		// Because of trimming, a field of only spaces counts as empty: "  " in one field and "x"
		// in the other leaves the button disabled.
		Main.setViewEnabled(button, text.toString().trim().length() != 0 && field.getText().toString().trim().length() != 0);
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
}
