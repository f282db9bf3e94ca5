package com.elletor.idm.download.downloadqueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.core.HistoryItem;

import java.util.ArrayList;

/**
 * The browser database: list rows (bookmarks, history, recent folders), site settings and saved
 * logins. Rows of a list are read back by descending pos, the newest first.
 */
public final class HistoryDatabase extends SQLiteOpenHelper {
	private static HistoryDatabase helper;
	private static Context owner;

	private HistoryDatabase(Context c) {
		super(c, "browser.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, url TEXT, title TEXT, pos INTEGER)");
		db.execSQL("CREATE TABLE sites (_id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, dir TEXT, agent TEXT, loads INTEGER, threads INTEGER, speed INTEGER)");
		db.execSQL("CREATE TABLE logins (host TEXT PRIMARY KEY, user TEXT, pass TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The open database of the running application. */
	public static synchronized SQLiteDatabase db() {
		if (helper == null || owner != AppUtils.appContext) {
			if (helper != null)
				helper.close();
			owner = AppUtils.appContext;
			helper = new HistoryDatabase(owner);
		}
		return helper.getWritableDatabase();
	}

	public static ArrayList load(int type) {
		ArrayList list = new ArrayList();
		Cursor c = db().query("items", new String[] {"_id", "url", "title"}, "type=?", new String[] {String.valueOf(type)}, null, null, "pos DESC");
		try {
			while (c.moveToNext()) {
				HistoryItem hi = new HistoryItem().init(c.getString(1), c.getString(2));
				hi.id = c.getLong(0);
				hi.type = type;
				list.add(hi);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Writes the item as the newest row of its list. */
	public static void insert(HistoryItem hi) {
		Cursor c = db().rawQuery("SELECT IFNULL(MAX(pos), 0) + 1 FROM items WHERE type=?", new String[] {String.valueOf(hi.type)});
		try {
			c.moveToFirst();
			write(hi, c.getLong(0));
		} finally {
			c.close();
		}
	}

	/** Writes the item as a new row at position pos. */
	public static void write(HistoryItem hi, long pos) {
		ContentValues cv = new ContentValues();
		cv.put("type", hi.type);
		cv.put("url", hi.url);
		cv.put("title", hi.title);
		cv.put("pos", pos);
		hi.id = db().insert("items", null, cv);
	}

	public static void delete(HistoryItem hi) {
		db().delete("items", "_id=?", new String[] {String.valueOf(hi.id)});
	}

	public static void clear(int type) {
		db().delete("items", "type=?", new String[] {String.valueOf(type)});
	}
}
