/*
 * Runnable whose run simply calls finish on its stored Web activity.
 */
package com.elletor.idm.download;

final class FinishWebTask implements Runnable {
	final Web web;

	FinishWebTask(Web w){
		web = w;
	}

	@Override
	public final void run() {
		web.finish();
	}
}
