/*
 * Closes the AFine activity 50 ms after a click, through DelayedFinishRunnable, without changing
 * any state first.
 */
package com.elletor.idm.download;

import android.view.View;

final class DelayedFinishClickListener implements View.OnClickListener {
	
	final AFine parentActivity;
	
	DelayedFinishClickListener(AFine dfpActivity) {
		parentActivity = dfpActivity;
	}
	
	private static final int DELAY_MS = 50;
	
	@Override
	public final void onClick(View paramView) {
		paramView.postDelayed(new DelayedFinishRunnable(this), DELAY_MS);
	}
}
