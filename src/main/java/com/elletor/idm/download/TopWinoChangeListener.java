package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

/**
 * Turns the multi-select value into a summary line and six TOPW_WINO flags.
 */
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
		HashSet hashset = (HashSet)obj;
		boolean aflag[] = new boolean[6];
		for(String s1 : (HashSet<String>)hashset)
		{
			try
			{
				// Non-numeric or out-of-range values are dropped by the catch.
				aflag[Integer.valueOf(s1).intValue()] = true;
			} catch(Throwable e)
			{
			}
		}

		String s = "";
		// Joins checked entries in index order with "; ". An empty set gives an empty summary.
		for(int i = 0; i < 6; i++)
		{
			String s2 = s;
			if(aflag[i])
			{
				StringBuilder stringbuilder = new StringBuilder(String.valueOf(s));
				String s3;
				if(s.length() == 0)
					s3 = "";
				else
					s3 = "; ";
				s2 = stringbuilder.append(s3).append(entries[i]).toString();
			}
			s = s2;
		}

		prefs.topwWinoPref.setSummary(s);
		// Indices 1, 2 and 3 store into topwWino3, topwWino4 and topwWino2, the same order
		// NoteWinoChangeListener uses.
		Pref.topwWino1 = aflag[0];
		Pref.topwWino2 = aflag[3];
		Pref.topwWino3 = aflag[1];
		Pref.topwWino4 = aflag[2];
		Pref.topwWino5 = aflag[4];
		Pref.topwWino6 = aflag[5];
		Pref.editor.putBoolean("TOPW_WINO1", Pref.topwWino1);
		Pref.editor.putBoolean("TOPW_WINO2", Pref.topwWino2);
		Pref.editor.putBoolean("TOPW_WINO3", Pref.topwWino3);
		Pref.editor.putBoolean("TOPW_WINO4", Pref.topwWino4);
		Pref.editor.putBoolean("TOPW_WINO5", Pref.topwWino5);
		Pref.editor.putBoolean("TOPW_WINO6", Pref.topwWino6).commit();
		return true;
	}
}
