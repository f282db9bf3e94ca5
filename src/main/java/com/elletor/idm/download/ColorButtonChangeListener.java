/*
 * Turns a multi-select change into the COLR_BUTT flags. It marks the chosen index strings in a
 * flag array, joins the matching entry labels into the summary, and saves the flags. The current
 * content view decides how many flags count. With a bottom layout, six flags go to COLR_BUTT1..6.
 * Without one, three flags go to COLR_BUTT11..13.
 */
package com.elletor.idm.download;

import android.preference.Preference;

import java.util.HashSet;

final class ColorButtonChangeListener implements Preference.OnPreferenceChangeListener
{
	final Pref prefs;
	private final CharSequence entries[];

	ColorButtonChangeListener(Pref pref, CharSequence ss[])
	{
		super();
		prefs = pref;
		entries = ss;
	}

	public final boolean onPreferenceChange(Preference preference, Object obj)
	{
		// With no content view the change is rejected, so the preference keeps its old value and
		// nothing is saved.
		if(Pref.contentView == null)
			return false;
		boolean flags[] = new boolean[6];
		// obj must be a HashSet of strings. A value that is not a number, or lies outside 0..5,
		// throws inside the try and is skipped.
		for(String value : (HashSet<String>)obj)
		{
			try
			{
				flags[Integer.valueOf(value).intValue()] = true;
			} catch(Throwable e)
			{
			}
		}

		int i;
		if(Pref.contentView.findViewById(R.id.bottomLayout) != null)
			i = 6;
		else
			i = 3;
		String summary = "";
		// Example with the bottom layout and {"0","2"}: the summary is entries[0] + "; " +
		// entries[2]. Without that layout a chosen "4" is neither shown nor saved.
		for(int j = 0; j < i; j++)
		{
			if(flags[j])
				summary = summary + (summary.length() == 0 ? "" : "; ") + entries[j];
		}

		prefs.colrButtPref.setSummary(summary);
		if(Pref.contentView.findViewById(R.id.bottomLayout) != null)
		{
			Pref.colrButt1 = flags[0];
			Pref.colrButt2 = flags[1];
			Pref.colrButt3 = flags[2];
			Pref.colrButt4 = flags[3];
			Pref.colrButt5 = flags[4];
			Pref.colrButt6 = flags[5];
			Pref.editor.putBoolean("COLR_BUTT1", Pref.colrButt1);
			Pref.editor.putBoolean("COLR_BUTT2", Pref.colrButt2);
			Pref.editor.putBoolean("COLR_BUTT3", Pref.colrButt3);
			Pref.editor.putBoolean("COLR_BUTT4", Pref.colrButt4);
			Pref.editor.putBoolean("COLR_BUTT5", Pref.colrButt5);
			// Only the last put commits; the earlier puts wait in the editor until then.
			Pref.editor.putBoolean("COLR_BUTT6", Pref.colrButt6).commit();
		} else
		{
			Pref.colrButt11 = flags[0];
			Pref.colrButt12 = flags[1];
			Pref.colrButt13 = flags[2];
			Pref.editor.putBoolean("COLR_BUTT11", Pref.colrButt11);
			Pref.editor.putBoolean("COLR_BUTT12", Pref.colrButt12);
			Pref.editor.putBoolean("COLR_BUTT13", Pref.colrButt13).commit();
		}
		return true;
	}
}
