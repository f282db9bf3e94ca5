/*
 * Keeps AFine.inputText equal to the trimmed field text after every edit; CopyFieldsClickListener
 * later copies it into AEditor.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;

final class FineTextWatcher implements TextWatcher {
	
	final AFine parentActivity;
	
	FineTextWatcher(AFine textParam) {
		parentActivity = textParam;
	}
	
	@Override
	public final void afterTextChanged(Editable paramEditable) {
		// Trimming here means a field holding only spaces is stored as an empty string.
		AFine.inputText = paramEditable.toString().trim();
	}
	
	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
	
	@Override
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
