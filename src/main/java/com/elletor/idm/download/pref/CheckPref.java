package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

/**
 * Check box row; the boolean is stored under its key.
 */
public class CheckPref extends CheckBoxPreference {

	public CheckPref(Context context) {
		super(context);
	}

	/**
	 * Adds the row to screen; summaryRes 0 leaves it without a summary.
	 */
	public CheckPref add(PreferenceScreen screen, int titleRes, int summaryRes, String key, boolean value) {
		setKey(key);
		setTitle(titleRes);
		if (summaryRes != 0) setSummary(summaryRes);
		setDefaultValue(value);
		screen.addPreference(this);
		return this;
	}
}
