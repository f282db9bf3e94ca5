package com.elletor.idm.download;

import android.content.Intent;

/**
 * Waits 200 ms off the main thread, then opens ANote.
 */
final class NoteLaunchThread extends Thread {
	
	@Override
	public final void run() {
		Utils.sleep(200l);
		Utils.startActivity(new Intent(Utils.appContext, ANote.class));
	}
}
