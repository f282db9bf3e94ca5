/*
 * Background thread that decodes an image file into a HistoryItem's icon and stores the result in
 * Web.iconCache under the given key.
 */
package com.elletor.idm.download;

import android.graphics.BitmapFactory;

import com.elletor.idm.download.core.HistoryItem;

import java.io.File;

final class LoadIconThread extends Thread {
	private final HistoryItem item;
	private final File file;
	private final String key;

	LoadIconThread(HistoryItem hi, File f2, String k2) {
		item = hi;
		file = f2;
		key = k2;
	}

	@Override
	public final void run() {
		try {
			// The flag is reset only after both the decode and the cache put succeed. If either
			// throws, the catch swallows the error and loading stays true.
			item.loading = true;
			item.icon = BitmapFactory.decodeFile(file.getAbsolutePath());
			Web.iconCache.put(key, item.icon);
			item.loading = false;
		} catch (Throwable t) {
		}
	}
}
