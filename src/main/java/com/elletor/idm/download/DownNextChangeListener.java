/*
 * Maps a five-choice multi-select to the download-next flags. It shows the chosen labels as the
 * summary and saves all five flags with one commit.
 */
package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

final class DownNextChangeListener implements Preference.OnPreferenceChangeListener
{
	final Pref prefs;
	private final CharSequence entries[];

	DownNextChangeListener(Pref pref, CharSequence hashset[])
	{
		super();
		prefs = pref;
		entries = hashset;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		boolean flags[] = new boolean[5];
		// Values that are non-numeric or outside 0..4 are dropped by the catch.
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
		for(int i = 0; i < 5; i++)
		{
			if(flags[i])
				summary = summary + (summary.length() == 0 ? "" : "; ") + entries[i];
		}

		prefs.downNextPref.setSummary(summary);
		// List order is not flag order: index 2 goes to downNext4, index 3 to downNext5 and index
		// 4 to downNext3. For example, {"0","4"} sets downNext1 and downNext3 and clears the rest.
		Pref.downNext1 = flags[0];
		Pref.downNext2 = flags[1];
		Pref.downNext3 = flags[4];
		Pref.downNext4 = flags[2];
		Pref.downNext5 = flags[3];
		Pref.editor.putBoolean("DOWN_NEXT1", Pref.downNext1);
		Pref.editor.putBoolean("DOWN_NEXT2", Pref.downNext2);
		Pref.editor.putBoolean("DOWN_NEXT3", Pref.downNext3);
		Pref.editor.putBoolean("DOWN_NEXT4", Pref.downNext4);
		Pref.editor.putBoolean("DOWN_NEXT5", Pref.downNext5).commit();
		return true;
	}
}
