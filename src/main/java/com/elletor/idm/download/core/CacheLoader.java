package com.elletor.idm.download.core;

import com.elletor.idm.download.AppUtils;

/**
 * Second loader run by Back at start, after StateLoader: brings the loaded items in line with the
 * bytes on disk (DownloadManager.rescan) and fills the progress percent the store does not keep,
 * which the list sorts by and the notification shows.
 */
public final class CacheLoader {
	
	public static void load() {
		DownloadManager.rescan();
		for(DownloadItem item : DownloadManager.getAll()) {
			if(item.state == 2) item.progress = 100;
			else if(item.totalSize > 0) item.progress = AppUtils.percent(item);
		}
	}
}
