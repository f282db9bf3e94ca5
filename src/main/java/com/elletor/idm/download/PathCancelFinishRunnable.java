/*
 * Finishes the APath activity held by the PathCancelClickListener that posted it, once that
 * listener's 50 ms delay has passed.
 */
package com.elletor.idm.download;

final class PathCancelFinishRunnable implements Runnable {
	
	final PathCancelClickListener listener;
	
	PathCancelFinishRunnable(PathCancelClickListener param) {
		listener = param;
	}
	
	@Override
	public final void run() {
		listener.pathActivity.finish();
	}
}
