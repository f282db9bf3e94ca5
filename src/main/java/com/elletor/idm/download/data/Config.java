package com.elletor.idm.download.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.Pref;
import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

/**
 * Where downloads go, and the logins they use.
 */
public final class Config {

	/** The item's folder; for a new item the site's folder, else the remembered one, else DOWN_DIRS or its category folder. */
	public static String getSavePath(DownloadItem item) {
		if (item.path.lastIndexOf('/') > 0) return item.path.substring(0, item.path.lastIndexOf('/'));
		SiteSettings site = SiteRegistry.find(AppUtils.getHost(item.url));
		if (site != null && site.dir != null && site.dir.length() != 0) return site.dir;
		if (Pref.remeFlag && Pref.remePath.length() != 0) return Pref.remePath;
		return AppUtils.buildPath(Pref.catsFlag, Pref.downDirs, AppUtils.storageTypeOf(item.fileName), "/");
	}

	/** Stores the login the browser asked for; downloads from that host answer 401 with it. */
	public static void saveCredentials(String host, String user, String pass) {
		ContentValues cv = new ContentValues();
		cv.put("host", host);
		cv.put("user", user);
		cv.put("pass", pass);
		HistoryDatabase.db().insertWithOnConflict("logins", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
