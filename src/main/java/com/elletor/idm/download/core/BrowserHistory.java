package com.elletor.idm.download.core;

import android.database.sqlite.SQLiteDatabase;

import com.elletor.idm.download.data.BookmarkStore;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;

import java.util.ArrayList;

/**
 * The browser lists in memory, newest first: 0 bookmarks, 1 history, 2 recent folders. They are
 * read from the database on first use and written through on every change.
 */
public final class BrowserHistory {
	private static ArrayList[] lists = new ArrayList[3];
	private static SQLiteDatabase source;

	public static ArrayList getList(int type) {
		SQLiteDatabase db = HistoryDatabase.db();
		if (source != db) {
			lists = new ArrayList[3];
			source = db;
		}
		if (lists[type] == null)
			lists[type] = HistoryDatabase.load(type);
		return lists[type];
	}

	/** The entry of list type whose url is value, or null. */
	public static HistoryItem find(int type, String value) {
		for (Object o : getList(type))
			if (((HistoryItem) o).url.equals(value))
				return (HistoryItem) o;
		return null;
	}

	/** The history or bookmark entry of an address-bar suggestion (a URL, maybe without its scheme). */
	public static HistoryItem find(String text) {
		for (int type = 1; type >= 0; type--)
			for (Object o : getList(type)) {
				String url = ((HistoryItem) o).url;
				if (url.equals(text) || url.endsWith("://" + text))
					return (HistoryItem) o;
			}
		return null;
	}

	/** Takes the item out of its list; the stored row stays. */
	public static void remove(HistoryItem item) {
		getList(item.type).remove(item);
	}

	public static void clear(int type) {
		getList(type).clear();
		HistoryDatabase.clear(type);
	}

	public static void delete(ArrayList sel) {
		for (Object o : sel) {
			remove((HistoryItem) o);
			HistoryDatabase.delete((HistoryItem) o);
		}
	}

	/** Moves the selected items of list to its top (true) or bottom (false), keeping their order. */
	public static void moveSelected(ArrayList list, ArrayList sel, boolean top) {
		ArrayList moved = new ArrayList();
		for (Object o : list)
			if (sel.contains(o))
				moved.add(o);
		list.removeAll(moved);
		list.addAll(top ? 0 : list.size(), moved);
		BookmarkStore.save();
	}

	/**
	 * Copies the selected items of list into the other list (bookmarks and history), to its top
	 * (true) or bottom (false). URLs already there are not copied twice.
	 */
	public static void copySelected(ArrayList list, ArrayList sel, boolean top) {
		int type = list == getList(0) ? 1 : 0;
		ArrayList copies = new ArrayList();
		for (int i = list.size() - 1; i >= 0; i--) {
			HistoryItem hi = (HistoryItem) list.get(i);
			if (sel.contains(hi) && find(type, hi.url) == null)
				copies.add(0, new HistoryItem(type, hi.url, hi.title));
		}
		if (!top) {
			getList(type).removeAll(copies);
			getList(type).addAll(copies);
			BookmarkStore.save();
		}
	}

	public static ArrayList invertSelection(ArrayList list, ArrayList sel) {
		ArrayList result = new ArrayList();
		for (Object o : list)
			if (!sel.contains(o))
				result.add(o);
		return result;
	}

	public static ArrayList selectAll(ArrayList list) {
		return new ArrayList(list);
	}
}
