package com.elletor.idm.download.core;

import com.elletor.idm.download.Back;
import com.elletor.idm.download.Pref;

/**
 * Drives the download queue while Back runs: once a second it lets DownloadManager fill free slots
 * by the profile of the current network, and renews the per-download notifications (NOTE_FLAG).
 */
public final class ServiceWatcher implements Runnable {
	
	private static Thread thread;
	
	public static synchronized void start() {
		if(thread != null) return;
		thread = new Thread(new ServiceWatcher(), "ServiceWatcher");
		thread.setDaemon(true);
		thread.start();
	}
	
	public static synchronized void stop() {
		if(thread == null) return;
		thread.interrupt();
		thread = null;
	}
	
	@Override
	public void run() {
		while(!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				return;
			}
			if(!Back.running) continue;
			try {
				DownloadManager.updateQueue();
				if(Pref.usernotify) DownloadManager.updateNotification();
			} catch(Throwable e) {}
		}
	}
}
