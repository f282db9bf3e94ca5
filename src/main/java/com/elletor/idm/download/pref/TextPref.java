package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;

/**
 * Text row; the String is stored under its key and shown as the summary.
 */
public class TextPref extends EditTextPreference {

	public TextPref(Context context) {
		super(context);
	}

	public TextPref add(PreferenceScreen screen, int titleRes, String key, String value) {
		return add(screen, getContext().getString(titleRes), key, value);
	}

	public TextPref add(PreferenceScreen screen, String title, String key, String value) {
		setKey(key);
		setTitle(title);
		setDialogTitle(title);
		setSummary(value);
		setDefaultValue(value);
		screen.addPreference(this);
		return this;
	}
}
