/*
 * Finishes the AFine activity held by the DelayedFinishClickListener that posted it, once that
 * listener's 50 ms delay has passed.
 */
package com.elletor.idm.download;

final class DelayedFinishRunnable implements Runnable {
	
	final DelayedFinishClickListener listener;
	
	DelayedFinishRunnable(DelayedFinishClickListener param) {
		listener = param;
	}
	
	@Override
	public final void run() {
		listener.parentActivity.finish();
	}
}
