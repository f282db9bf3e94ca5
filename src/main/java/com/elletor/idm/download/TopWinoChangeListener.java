/*
 * Turns a six-choice multi-select into the topwWino flags. It shows the chosen labels as the
 * summary of topwWinoPref and saves all six under TOPW_WINO1..6 with one commit.
 */
package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

final class TopWinoChangeListener implements
		android.preference.Preference.OnPreferenceChangeListener
{
	final Pref prefs;
	private final CharSequence entries[];

	TopWinoChangeListener(Pref pref, CharSequence ss[])
	{
		super();
		prefs = pref;
		entries = ss;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		boolean flags[] = new boolean[6];
		// Values that are not numbers or fall outside 0..5 are skipped by the empty catch.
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
		for(int i = 0; i < 6; i++)
		{
			if(flags[i])
				summary = summary + (summary.length() == 0 ? "" : "; ") + entries[i];
		}

		prefs.topwWinoPref.setSummary(summary);
		// As in NoteWinoChangeListener, index 1 feeds flag 3, index 2 feeds flag 4 and index 3
		// feeds flag 2. For example, {"1","3"} sets topwWino3 and topwWino2.
		Pref.topwWino1 = flags[0];
		Pref.topwWino2 = flags[3];
		Pref.topwWino3 = flags[1];
		Pref.topwWino4 = flags[2];
		Pref.topwWino5 = flags[4];
		Pref.topwWino6 = flags[5];
		Pref.editor.putBoolean("TOPW_WINO1", Pref.topwWino1);
		Pref.editor.putBoolean("TOPW_WINO2", Pref.topwWino2);
		Pref.editor.putBoolean("TOPW_WINO3", Pref.topwWino3);
		Pref.editor.putBoolean("TOPW_WINO4", Pref.topwWino4);
		Pref.editor.putBoolean("TOPW_WINO5", Pref.topwWino5);
		Pref.editor.putBoolean("TOPW_WINO6", Pref.topwWino6).commit();
		return true;
	}
}
