package com.elletor.idm.download.core;

import java.util.ArrayList;

/**
 * Reads the saved download list into DownloadManager. Back calls it at start, and screens may call
 * it earlier so the list shows before the service runs: items already in the list stay as they
 * are, so it can run any number of times.
 */
public final class StateLoader {
	
	public static synchronized void load() {
		ArrayList<DownloadItem> saved = DownloadStore.load();
		for(DownloadItem item : DownloadManager.getAll()) {
			for(int i = saved.size() - 1; i >= 0; i--) if(saved.get(i).id == item.id) saved.remove(i);
		}
		if(!saved.isEmpty()) DownloadManager.load(saved);
	}
}
