/*
 * Turns a six-choice multi-select into the noteWino flags. It shows the chosen labels as the
 * summary and saves all six under NOTE_WINO_1..6 with one commit.
 */
package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

final class NoteWinoChangeListener implements
		android.preference.Preference.OnPreferenceChangeListener
{
	final Pref prefs;
	private final CharSequence entries[];

	NoteWinoChangeListener(Pref pref, CharSequence ss[])
	{
		super();
		prefs = pref;
		entries = ss;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		boolean flags[] = new boolean[6];
		// Entries that are not numbers or lie outside 0..5 are skipped.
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

		prefs.noteWinoPref.setSummary(summary);
		// List index 1 feeds noteWino3, index 2 feeds noteWino4 and index 3 feeds noteWino2;
		// indices 0, 4 and 5 map straight across. So {"3"} sets only noteWino2.
		Pref.noteWino1 = flags[0];
		Pref.noteWino2 = flags[3];
		Pref.noteWino3 = flags[1];
		Pref.noteWino4 = flags[2];
		Pref.noteWino5 = flags[4];
		Pref.noteWino6 = flags[5];
		Pref.editor.putBoolean("NOTE_WINO_1", Pref.noteWino1);
		Pref.editor.putBoolean("NOTE_WINO_2", Pref.noteWino2);
		Pref.editor.putBoolean("NOTE_WINO_3", Pref.noteWino3);
		Pref.editor.putBoolean("NOTE_WINO_4", Pref.noteWino4);
		Pref.editor.putBoolean("NOTE_WINO_5", Pref.noteWino5);
		Pref.editor.putBoolean("NOTE_WINO_6", Pref.noteWino6).commit();
		return true;
	}
}
