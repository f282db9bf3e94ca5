package com.elletor.idm.download;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.DownloadStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Map;

/**
 * Queueing of new downloads, and the backups: the URLs as TXT, the list as a DB, the list and the
 * settings as XML. Each export and import returns whether it worked.
 */
public final class DownloadQueue {
	
	public static final DownloadQueue instance = new DownloadQueue();
	
	/** Adds prepared items to the list; the queue starts the waiting ones as slots free. */
	public static void enqueue(ArrayList items) {
		for(DownloadItem item : (ArrayList<DownloadItem>)items) DownloadManager.add(item);
	}
	
	/** One URL a line. */
	public boolean exportTxt(String path) {
		try {
			FileWriter out = new FileWriter(create(path));
			try {
				for(DownloadItem item : DownloadManager.getAll()) out.write(item.url + "\n");
			} finally {
				out.close();
			}
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/** A new database file with the downloads table of the app's own database. */
	public boolean exportDb(String path) {
		try {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(create(path), null);
			try {
				DownloadStore.createTable(db);
				for(DownloadItem item : DownloadManager.getAll()) db.insert(DownloadStore.TABLE, null, DownloadStore.toValues(item));
			} finally {
				db.close();
			}
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	public boolean importDb(String path) {
		if(!new File(path).isFile()) return false;
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			try {
				addImported(DownloadStore.read(db));
			} finally {
				db.close();
			}
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/** Items as attributes of "item" elements, settings as typed "pref" elements. */
	public boolean exportXml(String path) {
		try {
			FileOutputStream out = new FileOutputStream(create(path));
			try {
				XmlSerializer xml = Xml.newSerializer();
				xml.setOutput(out, "UTF-8");
				xml.startDocument("UTF-8", true);
				xml.startTag(null, "idm");
				for(DownloadItem item : DownloadManager.getAll()) {
					xml.startTag(null, "item");
					for(Map.Entry<String, Object> e : DownloadStore.toValues(item).valueSet()) {
						if(e.getValue() != null) xml.attribute(null, e.getKey(), e.getValue().toString());
					}
					xml.endTag(null, "item");
				}
				for(Map.Entry<String, ?> e : AppUtils.getPreferences().getAll().entrySet()) {
					Object value = e.getValue();
					if(value == null || value instanceof java.util.Set) continue;
					xml.startTag(null, "pref");
					xml.attribute(null, "key", e.getKey());
					xml.attribute(null, "type", value.getClass().getSimpleName());
					xml.text(value.toString());
					xml.endTag(null, "pref");
				}
				xml.endTag(null, "idm");
				xml.endDocument();
			} finally {
				out.close();
			}
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	public boolean importXml(String path) {
		if(!new File(path).isFile()) return false;
		try {
			ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
			SharedPreferences.Editor editor = AppUtils.prefsEditor();
			FileInputStream in = new FileInputStream(path);
			try {
				XmlPullParser xml = Xml.newPullParser();
				xml.setInput(in, "UTF-8");
				for(int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
					if(ev != XmlPullParser.START_TAG) continue;
					if(xml.getName().equals("item")) {
						ContentValues v = new ContentValues();
						for(int i = 0; i < xml.getAttributeCount(); i++) v.put(xml.getAttributeName(i), xml.getAttributeValue(i));
						items.add(DownloadStore.toItem(v));
					} else if(xml.getName().equals("pref")) {
						String key = xml.getAttributeValue(null, "key"), type = xml.getAttributeValue(null, "type");
						String value = xml.nextText();
						if("Boolean".equals(type)) editor.putBoolean(key, Boolean.parseBoolean(value));
						else if("Integer".equals(type)) editor.putInt(key, Integer.parseInt(value));
						else if("Long".equals(type)) editor.putLong(key, Long.parseLong(value));
						else if("Float".equals(type)) editor.putFloat(key, Float.parseFloat(value));
						else editor.putString(key, value);
					}
				}
			} finally {
				in.close();
			}
			editor.commit();
			addImported(items);
			return true;
		} catch(Throwable e) {
			return false;
		}
	}
	
	/** The file at path, its folder made and an old file removed. */
	private static File create(String path) {
		File file = new File(path);
		if(file.getParentFile() != null) file.getParentFile().mkdirs();
		file.delete();
		return file;
	}
	
	/** Adds the items not yet in the list (same URL and path), stopped, and stores them. */
	private static void addImported(ArrayList<DownloadItem> items) {
		ArrayList<DownloadItem> have = DownloadManager.getAll();
		next: for(DownloadItem item : items) {
			for(DownloadItem old : have) {
				if(old.url.equals(item.url) && old.path.equals(item.path)) continue next;
			}
			if(item.state == 1 || item.state == 3 || item.state == 5) item.state = 0;
			item.id = 0;
			DownloadManager.add(item);
			item.save();
		}
	}
}
