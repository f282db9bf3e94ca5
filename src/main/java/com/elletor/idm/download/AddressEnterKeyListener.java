/*
 * Passes the trimmed address bar text to Web.navigate when Enter is pressed down.
 */
package com.elletor.idm.download;

import android.view.KeyEvent;
import android.view.View;

final class AddressEnterKeyListener implements View.OnKeyListener {
	final Web web;

	AddressEnterKeyListener(Web w){
		web = w;
	}

	@Override
	public final boolean onKey(View view, int key, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_ENTER) {
			Web.navigate(Web.addressBar.getText().toString().trim());
			// Returning true consumes the key-down. The key-up and all other keys return false and
			// go on to normal handling.
			return true;
		}
		return false;
	}
}
