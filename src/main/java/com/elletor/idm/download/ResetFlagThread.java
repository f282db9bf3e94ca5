/*
 * Thread that sleeps three seconds and then clears Web.lastVideoUrl, so .mp4 detection can offer
 * that URL prefix again.
 */
package com.elletor.idm.download;

final class ResetFlagThread extends Thread {
	final WebViewHandler client;

	ResetFlagThread(WebViewHandler wvc) {
		client = wvc;
	}

	@Override
	public final void run() {
		AppUtils.sleep(3000L);
		Web.lastVideoUrl = null;
	}
}
