/*
 * Finishes the AFine activity held by the CopyFieldsClickListener that posted it, once that
 * listener's 50 ms delay has passed.
 */
package com.elletor.idm.download;

final class CopyFieldsFinishRunnable implements Runnable {
	
	final CopyFieldsClickListener listener;
	
	CopyFieldsFinishRunnable(CopyFieldsClickListener param) {
		listener = param;
	}
	
	@Override
	public final void run() {
		listener.parentActivity.finish();
	}
}
