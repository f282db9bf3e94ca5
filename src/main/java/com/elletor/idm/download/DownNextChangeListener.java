package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

/**
 * Turns the multi-select value into a summary line and five stored flags.
 */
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
		boolean aflag[] = new boolean[5];
		for(String s1 : (HashSet<String>)obj)
		{
			try
			{
				// Each value is an index string. Non-numeric or out-of-range values are dropped by
				// the catch.
				aflag[Integer.valueOf(s1).intValue()] = true;
			} catch(Throwable e)
			{
			}
		}

		String s = "";
		// Joins checked entries in index order with "; ". For example, {"0","2"} gives "entry0;
		// entry2".
		for(int i = 0; i < 5; i++)
		{
			if(aflag[i])
				s = s + (s.length() == 0 ? "" : "; ") + entries[i];
		}

		prefs.downNextPref.setSummary(s);
		// Indices 2, 3 and 4 store into downNext4, downNext5 and downNext3. This matches the
		// checkbox order in DownNextDialogClickListener.
		Pref.downNext1 = aflag[0];
		Pref.downNext2 = aflag[1];
		Pref.downNext3 = aflag[4];
		Pref.downNext4 = aflag[2];
		Pref.downNext5 = aflag[3];
		Pref.editor.putBoolean("DOWN_NEXT1", Pref.downNext1);
		Pref.editor.putBoolean("DOWN_NEXT2", Pref.downNext2);
		Pref.editor.putBoolean("DOWN_NEXT3", Pref.downNext3);
		Pref.editor.putBoolean("DOWN_NEXT4", Pref.downNext4);
		// Only the last put commits, which saves all five keys together.
		Pref.editor.putBoolean("DOWN_NEXT5", Pref.downNext5).commit();
		return true;
	}
}
