package com.dormeria;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the report of an uncaught exception to a file for CrashInit to pick up at the next start,
 * then hands the exception on to the handler that was installed before.
 */
public final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;

	public UncaughtHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			String report;
			try {
				report = ErrorReportBuilder.buildReport(ex, true);
			} catch (Throwable e) {
				// the builder itself failed (e.g. no settings yet): keep the plain trace
				report = Log.getStackTraceString(ex);
			}
			AppInfo.reportDir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(AppInfo.reportDir, "report_" + System.currentTimeMillis() + ".txt"));
			out.write(report.getBytes("UTF-8"));
			out.close();
		} catch (Throwable e) {
			Log.e("ErrorAgent", "Could not write the crash report", e);
		}
		if (previous != null) previous.uncaughtException(thread, ex);
	}
}
