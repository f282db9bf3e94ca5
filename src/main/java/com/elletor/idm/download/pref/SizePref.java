/*
 * A text row for whole numbers. The default is turned into a String because EditTextPreference
 * persists text.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.text.InputType;

/**
 * Number row; stored as a String, which Pref reads back with parseInt.
 */
public class SizePref extends EditTextPreference {

	public SizePref(Context context) {
		super(context);
		// TYPE_CLASS_NUMBER alone offers digits only, with no sign or decimal point.
		getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public SizePref add(PreferenceScreen screen, int titleRes, String summary, String key, int value) {
		setKey(key);
		setTitle(titleRes);
		setDialogTitle(titleRes);
		setSummary(summary);
		setDefaultValue(String.valueOf(value));
		screen.addPreference(this);
		return this;
	}
}
