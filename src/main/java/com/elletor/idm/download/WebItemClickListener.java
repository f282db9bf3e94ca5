/*
 * Opens the URL of the history entry found by the clicked item's string. Any exception, for
 * example from the cast or from dereferencing the lookup result, is swallowed.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

import com.elletor.idm.download.core.BrowserHistory;

final class WebItemClickListener implements AdapterView.OnItemClickListener {
	final Web web;

	WebItemClickListener(Web w){
		web = w;
	}

	@Override
	public final void onItemClick(AdapterView<?> p, View view, int pos, long arg3) {
		try {
			Web.openUrl(BrowserHistory.find((String) p.getItemAtPosition(pos)).url);
		} catch (Throwable t) {
		}
	}
}
