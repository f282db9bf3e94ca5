/*
 * Background thread that saves a title-bar icon bitmap as a PNG file for TitleIconChromeClient.
 * The owner reference is stored but not read here.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

final class SaveTitleIconThread extends Thread {
	final TitleIconChromeClient owner;
	private final Bitmap bitmap;
	private final File file;

	SaveTitleIconThread(TitleIconChromeClient v, File f2, Bitmap b2) {
		owner = v;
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
			// Errors are swallowed. When the stream never opened, the null close throws and is
			// ignored by the inner catch.
			try {
				ostream.close();
			} catch (Throwable t2) {
			}
		}
	}
}
