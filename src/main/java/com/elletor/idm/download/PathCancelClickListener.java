/*
 * Closes the APath activity 50 ms after a click, through PathCancelFinishRunnable, without saving
 * a path.
 */
package com.elletor.idm.download;

import android.view.View;

final class PathCancelClickListener implements View.OnClickListener {
	
	final APath pathActivity;
	
	PathCancelClickListener(APath activity) {
		pathActivity = activity;
	}
	
	private static final int HANDLER_DELAY_MS = 50;
	
	@Override
	public final void onClick(View paramView) {
		paramView.postDelayed(new PathCancelFinishRunnable(this), HANDLER_DELAY_MS);
	}
}
