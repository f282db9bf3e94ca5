package com.elletor.idm.download.core;

import android.database.Cursor;

import com.elletor.idm.download.downloadqueue.HistoryDatabase;

/**
 * Saved HTTP logins, one per host, in the browser database.
 */
public final class CredentialStore {

	/** The saved login of host, or null. */
	public static Credential findForHost(String host) {
		Cursor c = HistoryDatabase.db().query("logins", new String[] {"user", "pass"}, "host=?", new String[] {host}, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			Credential cr = new Credential();
			cr.user = c.getString(0);
			cr.password = c.getString(1);
			return cr;
		} finally {
			c.close();
		}
	}
}
