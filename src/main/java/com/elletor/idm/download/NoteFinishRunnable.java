/*
 * Finishes the ANote activity held by the NoteToggleClickListener that posted it, once that
 * listener's 50 ms delay has passed.
 */
package com.elletor.idm.download;

final class NoteFinishRunnable implements Runnable {
	
	final NoteToggleClickListener listener;
	
	NoteFinishRunnable(NoteToggleClickListener param) {
		listener = param;
	}
	
	@Override
	public final void run() {
		listener.baseActivity.finish();
	}
}
