package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

final class FontPickerItemListener implements AdapterView.OnItemClickListener {
	
	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		DialogHelper.dismissDialog();
		
		// Position 0 uses defaultUserAgent() and 6 uses the user's downCustom. Every other position
		// reads userAgents at the same index.
		if (paramInt == 0) {
			AFine.inputField.setText(AppUtils.defaultUserAgent());
		} else if (paramInt == 6) {
			AFine.inputField.setText(Pref.downCustom);
		} else {
			AFine.inputField.setText(AppUtils.userAgents[paramInt]);
		}
	}
}
