/*
 * Logs each report that AppInfo.reportDir holds as an error and then deletes it. AppInfo.init must
 * have run first; with no folder, or when the listing fails, it returns at once.
 */
package com.dormeria;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Picks up the reports left by earlier crashes: logs each one and removes it.
 */
public final class CrashInit {

	public static void init() {
		File[] files = AppInfo.reportDir == null ? null : AppInfo.reportDir.listFiles();
		if (files == null) return;
		for (File f : files) {
			try {
				FileInputStream in = new FileInputStream(f);
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
				in.close();
				Log.e("ErrorAgent", "Crash report from an earlier run: " + buf.toString("UTF-8"));
			} catch (Throwable e) {
				Log.w("ErrorAgent", "Unreadable crash report " + f.getName(), e);
			}
			// The delete comes after the catch, so an unreadable report is removed too and is not
			// logged again at every start.
			f.delete();
		}
	}
}
