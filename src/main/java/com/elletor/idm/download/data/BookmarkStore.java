/*
 * Replaces the stored bookmark and history rows with the in-memory lists in one transaction, so a
 * failure keeps the rows written before.
 */
package com.elletor.idm.download.data;

import android.database.sqlite.SQLiteDatabase;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;

import java.util.ArrayList;

/**
 * Writes the bookmark and history lists back after items were edited or reordered in memory.
 */
public final class BookmarkStore {

	public static void save() {
		SQLiteDatabase db = HistoryDatabase.db();
		db.beginTransaction();
		try {
			for (int type = 0; type < 2; type++) {
				ArrayList list = BrowserHistory.getList(type);
				HistoryDatabase.clear(type);
				// pos counts down from the list size, so the first entry gets the highest pos and
				// loads first.
				for (int i = 0; i < list.size(); i++)
					HistoryDatabase.write((HistoryItem) list.get(i), list.size() - i);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
