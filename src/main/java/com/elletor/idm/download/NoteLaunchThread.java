/*
 * Waits 200 ms on its own thread, then starts the ANote activity through AppUtils.
 */
package com.elletor.idm.download;

import android.content.Intent;

final class NoteLaunchThread extends Thread {
	
	@Override
	public final void run() {
		AppUtils.sleep(200l);
		AppUtils.startActivity(new Intent(AppUtils.appContext, ANote.class));
	}
}
