/*
 * Checks the crash path end to end. AApp, created by Robolectric, has already installed an
 * UncaughtHandler; the test throws from a worker thread under a fresh UncaughtHandler, then reads
 * the single report file under files/crash_reports. The report is matched as quoted key:value
 * text, with quotes inside messages escaped by a backslash. A second onCreate then acts as the
 * next launch: it must delete the report and log it under the ErrorAgent tag.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dormeria.AppInfo;
import com.dormeria.UncaughtHandler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** An uncaught exception leaves a report that the next start picks up. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	@Test
	public void crashReportIsWrittenAndPickedUpAtNextStart() throws Exception {
		// Robolectric creates the application class from the manifest, so this cast holds and
		// AApp's onCreate has already run.
		AApp app = (AApp) RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue("AApp installs the crash handler", installed instanceof UncaughtHandler);
		// a handler of its own, with nothing behind it, so the test JVM goes on
		Thread.setDefaultUncaughtExceptionHandler(null);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
		try {
			// The exception is thrown on its own thread so the default handler receives it; join
			// waits until the handler is done, so the report exists before it is read.
			Thread t = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("disk \"gone\"", causeFromElsewhere());
				}
			});
			t.start();
			t.join();
		} finally {
			// finally puts the original handler back even if starting or joining the thread
			// throws.
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}

		File dir = new File(app.getFilesDir(), "crash_reports");
		File[] reports = dir.listFiles();
		// One uncaught exception gives exactly one report file.
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report, report.contains("package_name:\"" + app.getPackageName() + "\""));
		assertTrue(report, report.contains("force_close:1"));
		// The message disk "gone" must appear with each inner quote escaped as \".
		assertTrue(report, report.contains("name:\"java.lang.IllegalStateException\",message:\"disk \\\"gone\\\"\""));
		// the cause is written with its own stack, not the outer one
		assertTrue(report, report.contains("name:\"java.io.IOException\",message:\"full\",stacktrace:[{method_name:\"causeFromElsewhere\""));
		assertEquals(AppInfo.packageName, app.getPackageName());

		// the next start of the app
		ShadowLog.clear();
		// Calling onCreate again plays the next launch, which is expected to pick up and remove
		// the report.
		app.onCreate();
		assertEquals("the report is removed once picked up", 0, dir.listFiles().length);
		boolean logged = false;
		// The flag becomes true if any ErrorAgent log line names both the exception class and the
		// package.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorAgent"))
			logged |= item.msg.contains("IllegalStateException") && item.msg.contains(app.getPackageName());
		assertTrue("the picked-up report is logged", logged);
		// The handler from before the test is set again after the second onCreate, so later tests
		// see the same default.
		Thread.setDefaultUncaughtExceptionHandler(installed);
	}

	/**
	 * The cause is built in its own method so that the top frame of its stack is
	 * causeFromElsewhere, which the report check looks for.
	 */
	private static Exception causeFromElsewhere() {
		return new java.io.IOException("full");
	}
}
