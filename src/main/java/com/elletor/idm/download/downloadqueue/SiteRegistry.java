package com.elletor.idm.download.downloadqueue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The saved sites in memory, read from SiteDatabase on first use.
 */
public final class SiteRegistry {
	private static ArrayList<SiteSettings> sites;
	private static SQLiteDatabase source;

	public static ArrayList<SiteSettings> list() {
		SQLiteDatabase db = HistoryDatabase.db();
		if (sites == null || source != db) {
			sites = SiteDatabase.load();
			source = db;
		}
		return sites;
	}

	/** The site saved under key (a host), ignoring case, or null. */
	public static SiteSettings find(String key) {
		for (SiteSettings s : list())
			if (s.host.equalsIgnoreCase(key))
				return s;
		return null;
	}

	public static void add(SiteSettings s) {
		list().add(s);
	}

	public static void remove(SiteSettings s) {
		list().remove(s);
	}
}
