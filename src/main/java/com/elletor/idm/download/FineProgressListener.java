/*
 * Maps the part-count seek bar to AFine.partCount and shows the value in AFine's partLabel.
 */
package com.elletor.idm.download;

import android.widget.SeekBar;

final class FineProgressListener implements SeekBar.OnSeekBarChangeListener {
	
	final AFine parentActivity;
	
	FineProgressListener(AFine param) {
		parentActivity = param;
	}
	
	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
		// Progress is zero-based and the count one-based: progress 0 gives 1 part, and progress 7
		// gives 8.
		AFine.partCount = paramInt + 1;
		parentActivity.partLabel.setText(": " + AFine.partCount);
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {}
	
	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
