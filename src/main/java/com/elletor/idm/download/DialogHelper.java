/*
 * Keeps one static AlertDialog slot that every show method writes and dismissDialog clears.
 * showDialog() lists AppUtils.userAgentNames over AFine.instance. showPromptDialog and
 * showCustomDialog build dialogs over Pref.activity and show them through the private showDialog.
 * Each entry point does nothing when its activity is missing or finishing.
 */
package com.elletor.idm.download;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class DialogHelper {
	
	/**
	 * The only dialog tracked; showing a new one replaces the reference without dismissing the old
	 * dialog.
	 */
	private static AlertDialog dialog;
	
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
		if (AFine.instance != null && !AFine.instance.isFinishing()) {
			// FontPickerItemListener calls dismissDialog before filling the input field, which
			// clears this slot.
			dialog = Main.showListDialog(AFine.instance, AppUtils.userAgentNames, new FontPickerItemListener());
		}
	}

	/**
	 * Returns false and clears the slot when show() throws, so callers only style a dialog that is
	 * actually on screen.
	 */
	private static boolean showDialog(AlertDialog.Builder b) {
		try {
			dialog = b.show();
			return true;
		} catch (Throwable t) {
			dialog = null;
			return false;
		}
	}

	public static void showPromptDialog(int type) {
		if (Pref.activity != null && !Pref.activity.isFinishing()) {
			AlertDialog.Builder b = new AlertDialog.Builder(Pref.activity);
			// Types 1 to 4 are non-cancelable notes with one button and a type-specific listener.
			// Types 5 and 6 are cancelable two-button prompts whose message is centred after
			// showing. Any other type builds nothing.
			switch (type) {
			case 1:
				b.setCancelable(false);
				b.setTitle(2131230886);
				b.setMessage(2131230980);
				b.setPositiveButton(2131230950, new NewFileNoteListener());
				showDialog(b);
				break;
			case 2:
				b.setCancelable(false);
				b.setTitle(2131230886);
				b.setMessage(2131230955);
				b.setPositiveButton(2131230950, new NotIconNoteListener());
				showDialog(b);
				break;
			case 3:
				b.setCancelable(false);
				b.setTitle(2131230886);
				b.setMessage(2131230979);
				b.setPositiveButton(2131230950, new PlaningNoteListener());
				showDialog(b);
				break;
			case 4:
				b.setCancelable(false);
				b.setTitle(2131230886);
				b.setMessage(2131231042);
				b.setPositiveButton(2131230950, new KitkatNoteListener());
				showDialog(b);
				break;
			case 5:
				b.setCancelable(true);
				b.setMessage(2131230916);
				b.setPositiveButton(2131230771, new ClearSettingsListener());
				b.setNegativeButton(2131230772, new DismissListener());
				if (showDialog(b))
					((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
				break;
			case 6:
				b.setCancelable(true);
				b.setMessage(2131231045);
				b.setPositiveButton(2131230771, new ShowCacheSizeListener());
				b.setNegativeButton(2131230772, new CancelListener());
				if (showDialog(b))
					((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
				break;
			}
		}
	}

	/**
	 * Wraps any caller-supplied view in a cancelable dialog with a title and a single button
	 * handled by CloseListener.
	 */
	public static void showCustomDialog(int title, View view) {
		if (Pref.activity != null && !Pref.activity.isFinishing()) {
			AlertDialog.Builder b = new AlertDialog.Builder(Pref.activity);
			b.setCancelable(true);
			b.setView(view);
			b.setTitle(title);
			b.setPositiveButton(2131230950, new CloseListener());
			showDialog(b);
		}
	}
}
