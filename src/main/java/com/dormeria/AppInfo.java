package com.dormeria;

import android.content.Context;

import java.io.File;

/**
 * App facts that crash reports carry, and the folder where pending reports wait for the next start.
 */
public final class AppInfo {

	public static String packageName = "";
	public static String versionName = "";
	/** Folder of pending crash reports (in the app's files folder). */
	public static File reportDir;

	/** Never throws: it runs before the crash handler is installed. */
	public static void init(Context context) {
		try {
			packageName = context.getPackageName();
			reportDir = new File(context.getFilesDir(), "crash_reports");
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Throwable e) {
		}
	}
}
