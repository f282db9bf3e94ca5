/*
 * Deletes AEditor.currentFile off the UI thread; on success, posts a DelayedEditorUpdate after 100
 * ms.
 */
package com.elletor.idm.download;

final class FileDeleteThread extends Thread {
	final AEditor editor;

	FileDeleteThread(AEditor pEditor) {
		super();
		editor = pEditor;
	}

	@Override
	public final void run() {
		if (AEditor.currentFile.delete()) {
			AEditor.handler.postDelayed(new DelayedEditorUpdate(this), 100);
		}
	}
}
