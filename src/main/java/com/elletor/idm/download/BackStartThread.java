/*
 * Waits two seconds on its own thread, then sends Back a "pos" of -2, which Back.onStartCommand
 * turns into DownloadManager.updateQueue().
 */
package com.elletor.idm.download;

import android.content.Intent;

final class BackStartThread extends Thread {
	
	final AEditor start;
	
	BackStartThread(AEditor object) {
		super();
		start = object;
	}
	
	@Override
	public final void run() {
		AppUtils.sleep(2000l);
		Intent intent = new Intent(AppUtils.appContext, Back.class);
		intent.putExtra("pos", -2);
		AppUtils.appContext.startService(intent);
	}
}
