package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceScreen;

import java.util.HashSet;

/**
 * Several choices with no key of its own: its change listener stores the flags.
 */
public class MultiChoicePref extends MultiSelectListPreference {

	public MultiChoicePref(Context context) {
		super(context);
	}

	/**
	 * checked holds the values of the ticked entries (and a null for the others, dropped here).
	 * The summary joins the ticked entries with "; " in entry order, as the listeners do.
	 */
	public MultiChoicePref add(PreferenceScreen screen, int titleRes, HashSet<String> checked,
			CharSequence[] entries, CharSequence[] values) {
		HashSet<String> set = new HashSet<String>();
		String summary = "";
		for (int i = 0; i < values.length; i++) {
			if (checked.contains(values[i].toString())) {
				set.add(values[i].toString());
				summary += (summary.length() == 0 ? "" : "; ") + entries[i];
			}
		}
		setTitle(titleRes);
		setDialogTitle(titleRes);
		setEntries(entries);
		setEntryValues(values);
		setValues(set);
		setSummary(summary);
		screen.addPreference(this);
		return this;
	}
}
