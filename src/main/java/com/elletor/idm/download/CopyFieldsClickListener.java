/*
 * Copies the text, part count and speed limit that AFine keeps in static fields into AEditor's
 * static fields, then closes the AFine activity 50 ms later through CopyFieldsFinishRunnable.
 */
package com.elletor.idm.download;

import android.view.View;

final class CopyFieldsClickListener implements View.OnClickListener {
	
	final AFine parentActivity;
	
	CopyFieldsClickListener(AFine cclActivity) {
		parentActivity = cclActivity;
	}
	
	private static final int DELAY_MS = 50;
	
	@Override
	public final void onClick(View paramView) {
		AEditor.inputText = AFine.inputText.substring(0);
		AEditor.partCount = AFine.partCount;
		AEditor.speedLimit = AFine.speedLimit;
		paramView.postDelayed(new CopyFieldsFinishRunnable(this), DELAY_MS);
	}
}
