/*
 * Click handler for a preference row: it calls AppUtils.rateApp and returns true so the click
 * counts as handled.
 */
package com.elletor.idm.download;

import android.preference.Preference;

final class PreferenceActionClickListener implements Preference.OnPreferenceClickListener
{
	final Pref prefs;

	PreferenceActionClickListener(Pref prefs)
	{
		super();
		this.prefs = prefs;
	}

	public final boolean onPreferenceClick(Preference preference)
	{
		AppUtils.rateApp();
		return true;
	}
}
