/*
 * Background thread that writes a bitmap to a file as PNG. The quality value 100 has no effect on
 * the lossless PNG format.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

final class SaveIconThread extends Thread {
	final WebChromeHandler owner;
	private final Bitmap bitmap;
	private final File file;

	SaveIconThread(WebChromeHandler wcb, File f2, Bitmap b2) {
		owner = wcb;
		file = f2;
		bitmap = b2;
	}

	@Override
	public final void run() {
		FileOutputStream ostream = null;
		try {
			ostream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
			ostream.flush();
			ostream.close();
		} catch (Throwable t) {
			// Any write error is swallowed. If opening the file failed, ostream is still null, and
			// the exception from close is swallowed by the inner catch.
			try {
				ostream.close();
			} catch (Throwable t2) {
			}
		}
	}
}
