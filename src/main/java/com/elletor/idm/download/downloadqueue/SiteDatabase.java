/*
 * Reads, inserts, deletes and rewrites the site settings rows of the browser database, mapping
 * each SiteSettings field to a column. The id stored by insert is how delete and saveAll find the
 * row later.
 */
package com.elletor.idm.download.downloadqueue;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Rows of the saved sites in the browser database.
 */
public final class SiteDatabase {

	static ArrayList<SiteSettings> load() {
		ArrayList<SiteSettings> list = new ArrayList<SiteSettings>();
		// Ordered by _id, the order sites were added.
		Cursor c = HistoryDatabase.db().query("sites", new String[] {"_id", "host", "dir", "agent", "loads", "threads", "speed"}, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				SiteSettings s = new SiteSettings();
				s.id = c.getLong(0);
				s.host = c.getString(1);
				s.dir = c.getString(2);
				s.userAgent = c.getString(3);
				s.loads = c.getInt(4);
				s.threads = c.getInt(5);
				s.speed = c.getInt(6);
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues values(SiteSettings s) {
		ContentValues cv = new ContentValues();
		cv.put("host", s.host);
		cv.put("dir", s.dir);
		cv.put("agent", s.userAgent);
		cv.put("loads", s.loads);
		cv.put("threads", s.threads);
		cv.put("speed", s.speed);
		return cv;
	}

	public static void insert(SiteSettings s) {
		s.id = HistoryDatabase.db().insert("sites", null, values(s));
	}

	public static void delete(SiteSettings s) {
		HistoryDatabase.db().delete("sites", "_id=?", new String[] {String.valueOf(s.id)});
	}

	/** Writes every site of the registry, whose fields ASite edits in place. */
	public static void saveAll() {
		// Each site's row is found by the id insert stored on it.
		for (SiteSettings s : SiteRegistry.list())
			HistoryDatabase.db().update("sites", values(s), "_id=?", new String[] {String.valueOf(s.id)});
	}
}
