/*
 * A list row that stores values[index] as a String and shows entries[index] as its summary.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

/**
 * Single choice row; the chosen index is stored as a String ("0", "1", ...).
 */
public class ListPref extends ListPreference {

	public ListPref(Context context) {
		super(context);
	}

	public ListPref add(PreferenceScreen screen, int titleRes, String key, int index,
			CharSequence[] entries, CharSequence[] values) {
		setKey(key);
		setTitle(titleRes);
		setDialogTitle(titleRes);
		setEntries(entries);
		setEntryValues(values);
		// The summary is fixed to the default entry here. An index outside either array throws.
		setSummary(entries[index]);
		setDefaultValue(values[index].toString());
		screen.addPreference(this);
		return this;
	}
}
