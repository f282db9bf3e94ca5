/*
 * Runnable that finishes the Web activity given at construction.
 */
package com.elletor.idm.download;

final class FinishWebRunnable implements Runnable {
	final Web web;

	FinishWebRunnable(Web w){
		web = w;
	}

	@Override
	public final void run() {
		web.finish();
	}
}
