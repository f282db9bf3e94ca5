/*
 * Handles a four-choice multi-select. It sets Pref.winiFlag1..4 from the chosen indices, saves
 * them under COLR_WINI1..4, writes the joined labels as the summary, and then refreshes the speed
 * preference's summary.
 */
package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

final class ColorWiniChangeListener implements Preference.OnPreferenceChangeListener
{
	final Pref prefs;
	private final CharSequence entries[];

	ColorWiniChangeListener(Pref pref, CharSequence ss[])
	{
		super();
		prefs = pref;
		entries = ss;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		boolean flags[] = new boolean[4];
		// Indices that are not numbers or fall outside 0..3 are skipped by the empty catch.
		for(String value : (HashSet<String>)obj)
		{
			try
			{
				flags[Integer.valueOf(value).intValue()] = true;
			} catch(Throwable e)
			{
			}
		}

		String summary = "";
		for(int i = 0; i < 4; i++)
		{
			if(flags[i])
				summary = summary + (summary.length() == 0 ? "" : "; ") + entries[i];
		}

		prefs.colrWiniPref.setSummary(summary);
		Pref.winiFlag1 = flags[0];
		Pref.winiFlag2 = flags[1];
		Pref.winiFlag3 = flags[2];
		Pref.winiFlag4 = flags[3];
		Pref.editor.putBoolean("COLR_WINI1", Pref.winiFlag1);
		Pref.editor.putBoolean("COLR_WINI2", Pref.winiFlag2);
		Pref.editor.putBoolean("COLR_WINI3", Pref.winiFlag3);
		Pref.editor.putBoolean("COLR_WINI4", Pref.winiFlag4).commit();
		// The speed shown is speed3gWf unless downProfFlag is set. In that case profile 0 shows
		// speed3g and any other profile shows speedWf. The value 961 is shown as MAX.
		int i = Pref.speed3gWf;
		if(Pref.downProfFlag)
			if(Pref.downProfile == 0)
				i = Pref.speed3g;
			else
				i = Pref.speedWf;
		prefs.speedPref.setSummary(i == 961 ? "MAX" : AppUtils.formatSpeed(i));
		return true;
	}
}
