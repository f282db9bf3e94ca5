/*
 * Shows a new file path in the summary as its file name, or as text_na when the path is empty. The
 * change is always accepted.
 */
package com.elletor.idm.download;

import android.preference.Preference;

final class SummaryChangeListener implements
		android.preference.Preference.OnPreferenceChangeListener {
	final Pref prefs;

	SummaryChangeListener(Pref pref) {
		super();
		prefs = pref;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj) {
		preference.setSummary(((String) obj).length() == 0 ? prefs
				.getString(R.string.text_na) : AppUtils.getFileName((String) obj));
		return true;
	}
}
