/*
 * Background thread that waits one second, saves the editor's item, and then shows a toast that
 * names the file.
 */
package com.elletor.idm.download;

final class DelayedNoticeThread extends Thread
{
	final AEditor editor;
	
	DelayedNoticeThread(AEditor editor)
	{this.editor = editor;}
	
	public final void run()
	{
		AppUtils.sleep(1000);
		// true is passed to saveItem when Pref.editAuto is set or mode is 1. A failed save skips
		// the toast.
		if (!editor.saveItem(Pref.editAuto || editor.mode == 1)) return;
		
		// The toast message depends on whether sourceItem is set, and any error while showing it
		// is ignored.
		try {AppUtils.showToast(AppUtils.getString(AEditor.sourceItem != null ? R.string.add_check_toast : R.string.already_downloaded) + " " + AEditor.fileName);}
		catch (Throwable th) {}
	}
}
