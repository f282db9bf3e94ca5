/*
 * Persists download items in one SQLite table whose columns come from three name arrays, one row
 * per item keyed by _id. Both save methods go through write, which updates the row of a nonzero id
 * and inserts when the id is 0 or no row matched, storing the new row id back on the item. Loading
 * reads rows in _id order and turns each into an item through toItem, which accepts missing
 * columns and string values. The helper is built from AppUtils.appContext on first use, and the
 * public methods are synchronized on the class so database calls do not interleave.
 */
package com.elletor.idm.download.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elletor.idm.download.AppUtils;

import java.util.ArrayList;

/**
 * The downloads database: one row per DownloadItem, holding every field that must survive a
 * restart. The same column names serve the DB and XML backups.
 */
public final class DownloadStore extends SQLiteOpenHelper {
	
	public static final String TABLE = "downloads";
	
	/**
	 * Column names grouped by SQL type; createTable declares them in this order, and toValues and
	 * toItem use the same names, so a new stored field needs an entry here and in both methods.
	 */
	static final String[] TEXTS = { "url", "fileName", "path", "cookies", "referer", "userAgent", "category", "statusMessage", "parts" };
	static final String[] INTS = { "state", "storageType", "fileType", "partCount", "speedLimit", "mode" };
	static final String[] LONGS = { "totalSize", "fileSize", "elapsedTime" };
	
	/**
	 * Created by the first db() call and kept for the life of the process.
	 */
	private static DownloadStore helper;
	
	private DownloadStore(Context context) {
		// Schema version 1: onCreate builds the table only when the database file is first
		// created.
		super(context, "downloads.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/** Creates the downloads table in db: the app's database or a DB export. */
	public static void createTable(SQLiteDatabase db) {
		// Builds, for example, "CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, url
		// TEXT, ..., state INTEGER, ..., elapsedTime INTEGER)"; INTS and LONGS both become
		// INTEGER, which SQLite stores as up to 64 bits.
		StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for(String c : TEXTS) sql.append(", ").append(c).append(" TEXT");
		for(String c : INTS) sql.append(", ").append(c).append(" INTEGER");
		for(String c : LONGS) sql.append(", ").append(c).append(" INTEGER");
		db.execSQL(sql.append(")").toString());
	}
	
	private static synchronized SQLiteDatabase db() {
		if(helper == null) helper = new DownloadStore(AppUtils.appContext);
		return helper.getWritableDatabase();
	}
	
	/** Inserts or updates each item. */
	public static synchronized void save(ArrayList<DownloadItem> list) {
		SQLiteDatabase db = db();
		// One transaction for the whole list: one commit for many rows, and if a write throws,
		// none of the list's changes are kept.
		db.beginTransaction();
		try {
			for(DownloadItem item : list) write(db, item);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/** Inserts or updates one item. */
	public static synchronized void save(DownloadItem item) {
		write(db(), item);
	}
	
	/** Removes the items' rows. */
	public static synchronized void delete(ArrayList<DownloadItem> items) {
		SQLiteDatabase db = db();
		for(DownloadItem item : items) {
			// An id of 0 means the item was never stored, so there is no row to delete; resetting
			// it to 0 makes a later save insert a fresh row.
			if(item.id != 0) db.delete(TABLE, "_id=?", new String[]{ String.valueOf(item.id) });
			item.id = 0;
		}
	}
	
	/** Every saved item, in the order first saved. */
	public static synchronized ArrayList<DownloadItem> load() {
		return read(db());
	}
	
	/** Reads every row of the downloads table of db. */
	public static ArrayList<DownloadItem> read(SQLiteDatabase db) {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		// Ordering by _id gives the order rows were first inserted, because AUTOINCREMENT ids only
		// grow.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		try {
			while(c.moveToNext()) {
				ContentValues v = new ContentValues();
				// Non-blob columns are copied as strings, which is why toItem reads numbers
				// through getAsLong.
				DatabaseUtils.cursorRowToContentValues(c, v);
				DownloadItem item = toItem(v);
				item.id = v.getAsLong("_id");
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}
	
	private static void write(SQLiteDatabase db, DownloadItem item) {
		ContentValues v = toValues(item);
		// Stored items are updated first; when there is no id or the update matches no row, the
		// item is inserted and takes the new id. Example: an item with id 5 whose row is gone gets
		// 0 from update, and insert gives it the next id.
		if(item.id == 0 || db.update(TABLE, v, "_id=?", new String[]{ String.valueOf(item.id) }) == 0) item.id = db.insert(TABLE, null, v);
	}
	
	/** The stored fields of item, by column name. */
	public static ContentValues toValues(DownloadItem item) {
		ContentValues v = new ContentValues();
		v.put("url", item.url);
		v.put("fileName", item.fileName);
		v.put("path", item.path);
		v.put("cookies", item.cookies);
		v.put("referer", item.referer);
		v.put("userAgent", item.userAgent);
		v.put("category", item.category);
		v.put("statusMessage", item.statusMessage);
		// The part layout is stored as the text PartTracker.save builds.
		v.put("parts", item.tracker.save());
		v.put("state", item.state);
		v.put("storageType", item.storageType);
		v.put("fileType", item.fileType);
		v.put("partCount", item.partCount);
		v.put("speedLimit", item.speedLimit);
		v.put("mode", item.mode);
		v.put("totalSize", item.totalSize);
		v.put("fileSize", item.fileSize);
		v.put("elapsedTime", item.elapsedTime);
		return v;
	}
	
	/** A new item from stored fields; the values may be strings, as a cursor or XML gives them. */
	public static DownloadItem toItem(ContentValues v) {
		DownloadItem item = new DownloadItem();
		item.url = text(v, "url");
		item.fileName = text(v, "fileName");
		item.path = text(v, "path");
		item.cookies = text(v, "cookies");
		item.referer = text(v, "referer");
		item.userAgent = text(v, "userAgent");
		item.category = text(v, "category");
		item.statusMessage = text(v, "statusMessage");
		// A null parts value leaves the tracker as a new DownloadItem builds it.
		if(v.getAsString("parts") != null) item.tracker.load(v.getAsString("parts"));
		item.state = (int)number(v, "state");
		item.storageType = (int)number(v, "storageType");
		item.fileType = (int)number(v, "fileType");
		item.partCount = (int)number(v, "partCount");
		item.speedLimit = (int)number(v, "speedLimit");
		item.mode = (int)number(v, "mode");
		item.totalSize = number(v, "totalSize");
		item.fileSize = number(v, "fileSize");
		item.elapsedTime = number(v, "elapsedTime");
		return item;
	}
	
	/**
	 * A missing column reads as the empty string, so string fields of a loaded item are never
	 * null.
	 */
	private static String text(ContentValues v, String key) {
		String s = v.getAsString(key);
		return s == null ? "" : s;
	}
	
	/**
	 * A missing column, or a string getAsLong cannot parse, reads as 0.
	 */
	private static long number(ContentValues v, String key) {
		Long n = v.getAsLong(key);
		return n == null ? 0 : n;
	}
}
