/*
 * Finishes the APath activity held by the PathSelectClickListener that posted it, once that
 * listener's 50 ms delay has passed.
 */
package com.elletor.idm.download;

final class PathSelectFinishRunnable implements Runnable {
	
	final PathSelectClickListener listener;
	
	PathSelectFinishRunnable(PathSelectClickListener param) {
		listener = param;
	}
	
	@Override
	public final void run() {
		listener.pathActivity.finish();
	}
}
