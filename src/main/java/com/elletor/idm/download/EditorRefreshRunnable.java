/*
 * Runnable that calls AEditor.updateViews on the static AEditor instance. The stored thread
 * reference is not used in run.
 */
package com.elletor.idm.download;

final class EditorRefreshRunnable implements Runnable {
	final RenameFileThread thread;

	EditorRefreshRunnable(RenameFileThread th){
		thread = th;
	}

	@Override
	public final void run() {
		AEditor.updateViews(AEditor.instance);
	}
}
