/*
 * Dismisses DialogHolder's dialog and passes the chosen string, taken by list position, to
 * AEditor.applySelection.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

final class StringListClickListener implements AdapterView.OnItemClickListener {
	
	private final String[] values;
	
	StringListClickListener(String[] param) {
		values = param;
	}
	
	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		DialogHolder.dismiss();
		AEditor.applySelection(values[paramInt]);
	}
}
