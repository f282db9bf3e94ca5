/*
 * Forwards every focus gain or loss of its view to the static Web.onAddressFocusChanged handler.
 */
package com.elletor.idm.download;

import android.view.View;

final class FocusChangeListener implements View.OnFocusChangeListener {
	final Web web;

	FocusChangeListener(Web w){
		web = w;
	}

	@Override
	public final void onFocusChange(View view, boolean isFocus) {
		Web.onAddressFocusChanged(isFocus);
	}
}
