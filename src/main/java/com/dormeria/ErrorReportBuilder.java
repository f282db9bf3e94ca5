/*
 * Turns a throwable and its chain of causes into one report string in object-literal form, with
 * one entry per throwable, outermost first. Class names in stack frames and words in messages add
 * short prefixes to each entry's name. Two message texts also write app settings through AppUtils
 * as a side effect. Package, version and device fields wrap the entries.
 */
package com.dormeria;

import android.os.Build;

import com.elletor.idm.download.AppUtils;

public final class ErrorReportBuilder {

	/**
	 * isForceClose is the caller's flag, but it is reported as 0 once any frame of any throwable
	 * in the chain has a class name containing "com.dv.".
	 */
	public static String buildReport(Throwable ex, boolean isForceClose) {
		StringBuilder outField = new StringBuilder(300);
		StackTraceElement[] stackArr = ex.getStackTrace();
		String pname = "";
		// pname is never reset between causes, so tags build up down the chain: an outer frame in
		// com.appbrain and a cause message naming android.support give names "apb.X" and then
		// "sup.apb.Y".
		do {
			stackArr = ex.getStackTrace();
			for (int i = 0; i < stackArr.length; i++) {
				String cname = stackArr[i].getClassName();
				if (cname.contains("com.dv.")) {
					// The contains check adds each tag at most once, and prepending puts the
					// newest tag first.
					if (!pname.contains("dv.")) {
						pname = "dv." + pname;
					}
					// errors from DV are never reported as force close
					isForceClose = false;
				} else if (cname.contains("com.appbrain")) {
					if (!pname.contains("apb.")) {
						pname = "apb." + pname;
					}
				} else if (cname.contains("com.google.android.gms")) {
					if (!pname.contains("ads.")) {
						pname = "ads." + pname;
					}
				} else if (cname.contains("android.support")) {
					if (!pname.contains("sup.")) {
						pname = "sup." + pname;
					}
				} else if (cname.contains("com.walkfree")) {
					if (!pname.contains("walk.")) {
						pname = "walk." + pname;
					}
				}
			}

			String em = ex.getMessage();
			// A null message becomes empty so the contains checks below cannot throw and the
			// message field prints as "".
			if (em == null) {
				em = "";
			}
			
			if (em.contains("com.dv.")) {
				if (!pname.contains("dv.")) {
					pname = "dv." + pname;
				}
			}
			if (em.contains("com.appbrain")) {
				if (!pname.contains("apb.")) {
					pname = "apb." + pname;
				}
			}
			if (em.contains("com.google.android.gms")) {
				if (!pname.contains("ads.")) {
					pname = "ads." + pname;
				}
			}
			if (em.contains("android.support")) {
				if (!pname.contains("sup.")) {
					pname = "sup." + pname;
				}
			}
			if (em.contains("com.walkfree")) {
				if (!pname.contains("walk.")) {
					pname = "walk." + pname;
				}
			}
			
			// The settings are committed at once while the report is being built, not when it is
			// sent.
			if (em.contains("Bad notification posted")) {
				// disable NOTE,SERVICE and set ICON_NONE
				AppUtils.prefsEditor().putBoolean("ICON_NONE", true).putBoolean("NOTE_FLAG",
						false).putBoolean("SERV_FLAG", false).putInt(
						"SERV_STOP_2", 11).commit();
				pname = "icon." + pname;
			}

			if (em.contains("not allowed to perform SYSTEM_ALERT_WINDOW")) {
				// disable the top window flag
				AppUtils.prefsEditor().putBoolean("TOPW_FLAG", false).commit();
				pname = "sec." + pname;
			}

			outField
					.append("{name:\"")
					.append(pname + ex.getClass().getName())
					.append("\",message:\"");
			appendEscaped(em, outField);
			outField.append("\",stacktrace:[");

			for (int j = 0; j < stackArr.length; j++) {
				StackTraceElement ste = stackArr[j];
				outField.append("{method_name:\"").append(ste.getMethodName())
						.append("\",file_name:\"").append(ste.getFileName())
						.append("\",class_name:\"").append(ste.getClassName())
						.append("\",line_number:\"").append(ste.getLineNumber())
						.append("\"}");
				// A comma goes only between frames, so an empty stack gives "stacktrace:[]".
				if (j != stackArr.length - 1)
					outField.append(',');
			}
			outField.append("]}"); // add close stack trace array and exception
									// object
			ex = ex.getCause(); // retrieve cause of this throwable
			if (ex != null)
				outField.append(','); // add comma before the cause's entry
		} while (ex != null);

		// The date is epoch milliseconds at build time.
		StringBuilder finalReport = new StringBuilder(300)
				.append("{package_name:\"").append(AppInfo.packageName)
				.append("\",package_version:\"").append(AppInfo.versionName)
				.append("\",model:\"").append(Build.MODEL)
				.append("\",version:\"").append(Build.VERSION.RELEASE)
				.append("\",protocol_version:1,")
				.append("force_close:").append(isForceClose ? "1" : "0")
				.append(",date:").append(System.currentTimeMillis())
				.append(",exceptions:").append("[").append(outField).append("]")
				.append("}"); 
		return finalReport.toString();

	}

	/**
	 * Quotes and backslashes get a backslash before them, and \b, \t, \n and \r become
	 * two-character escapes. For example, say "hi" becomes say \"hi\". All other characters,
	 * including other control characters, are copied unchanged. A null or empty input appends
	 * nothing.
	 */
	private static void appendEscaped(String largeNode, StringBuilder out) {
		if (largeNode != null && largeNode.length() != 0) {
			char[] largeNodeArr = largeNode.toCharArray();
			for (char ch : largeNodeArr) {
				switch (ch) {
				case '"':
				case '\\':
					out.append('\\').append(ch);
					break;
				case '\b':
					out.append("\\b");
					break;
				case '\t':
					out.append("\\t");
					break;
				case '\n':
					out.append("\\n");
					break;
				case '\r':
					out.append("\\r");
					break;

				default:
					out.append(ch);
				}
			}
		}
	}
}
