/*
 * Maps the speed seek bar to AFine.speedLimit and shows it in AFine's speedLabel.
 */
package com.elletor.idm.download;

import android.widget.SeekBar;

final class FineSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final AFine fineActivity;
	
	FineSizeSeekListener(AFine activity) {
		fineActivity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
		// The offset makes progress 0 give 16. Progress 945 gives 961, which the label shows as
		// "MAX" instead of a formatted speed.
		AFine.speedLimit = paramInt + 16;
		
		fineActivity.speedLabel.setText(": " + (AFine.speedLimit == 961 ? "MAX" : AppUtils.formatSpeed(AFine.speedLimit)));
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar paramSeekBar) {}
	
	@Override
	public final void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
