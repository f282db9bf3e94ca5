/*
 * Waits 100 ms, then reloads the add, full and error sound paths through AppUtils.loadSound, each
 * under its own key. It then posts one block to the UI thread. That block adds the SOND_FLAG check
 * row and three sound pickers that depend on it.
 */
package com.elletor.idm.download;

import android.preference.PreferenceScreen;
import com.elletor.idm.download.pref.CheckPref;

/**
 * Loads the three notification sounds off the UI thread and adds their preferences on it.
 */
final class PreferenceLoadThread extends Thread {
	final Pref prefs;
	private final PreferenceScreen screen;

	PreferenceLoadThread(Pref prefs, PreferenceScreen screen) {
		super();
		this.prefs = prefs;
		this.screen = screen;
	}

	public final void run() {
		AppUtils.sleep(100L);
		// Each call receives the current path as its last argument, and its result replaces the
		// static field, so the rows built below show what was just loaded.
		Pref.soundAdd = AppUtils.loadSound(2131099648, R.string.pref_sondFile,
				"SOND_ADD", Pref.soundAdd);
		Pref.soundFull = AppUtils.loadSound(2131099649,
				R.string.pref_sondFileFull, "SOND_FUL", Pref.soundFull);
		Pref.soundErr = AppUtils.loadSound(2131099650,
				R.string.pref_sondFileErr, "SOND_ERR", Pref.soundErr);
		// The rows are added on the UI thread, after the root screen is set, so the dependency is found.
		this.prefs.runOnUiThread(() -> {
		// Any failure while building the rows is swallowed, so the screen keeps whatever rows were
		// already added.
		try {
			(new CheckPref(Pref.activity)).add(this.screen, R.string.main_menu_s1,
					0, "SOND_FLAG", Pref.soundFlag);
			// An empty path shows text_na; otherwise only the file name is shown. The SOND_FLAG
			// row is added first because setDependency looks up that key on the screen.
			Pref.createSoundPref(this.prefs).addSoundPicker(this.screen, R.string.pref_sondFile,
					Pref.soundAdd.length() == 0 ? this.prefs
							.getString(R.string.text_na) : AppUtils.getFileName(Pref.soundAdd),
					"SOND_ADD", Pref.soundAdd).setDependency("SOND_FLAG");
			Pref.createSoundPref(this.prefs).addSoundPicker(this.screen,
					R.string.pref_sondFileFull,
					Pref.soundFull.length() == 0 ? this.prefs
							.getString(R.string.text_na) : AppUtils
							.getFileName(Pref.soundFull), "SOND_FUL", Pref.soundFull)
					.setDependency("SOND_FLAG");
			Pref.createSoundPref(this.prefs).addSoundPicker(this.screen,
					R.string.pref_sondFileErr,
					Pref.soundErr.length() == 0 ? this.prefs
							.getString(R.string.text_na) : AppUtils
							.getFileName(Pref.soundErr), "SOND_ERR", Pref.soundErr)
					.setDependency("SOND_FLAG");
		} catch (Throwable btnCheck) {
		}
		});
	}
}
