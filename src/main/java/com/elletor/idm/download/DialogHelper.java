package com.elletor.idm.download;

import android.app.AlertDialog;

final class DialogHelper {
	
	private static AlertDialog dialog;
	
	/**
	 * Dismissing can throw if the window is already gone. The reference is cleared either way.
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
			}
		}
		dialog = null;
	}
	
	public static void showDialog() {
		// Shown only while AFine exists and is not finishing.
		if (AFine.instance != null && !AFine.instance.isFinishing()) {
			dialog = Main.showListDialog(AFine.instance, Utils.choiceLabels, new FontPickerItemListener());
		}
	}
}
