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
		HashSet hashset = (HashSet)obj;
		// Four flags map directly to COLR_WINI1..4, with no reordering.
		boolean aflag[] = new boolean[4];
		for(String s1 : (HashSet<String>)hashset)
		{
			try
			{
				aflag[Integer.valueOf(s1).intValue()] = true;
			} catch(Throwable e)
			{
			}
		}

		String s = "";
		for(int i = 0; i < 4; i++)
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

		prefs.colrWiniPref.setSummary(s);
		Pref.winiFlag1 = aflag[0];
		Pref.winiFlag2 = aflag[1];
		Pref.winiFlag3 = aflag[2];
		Pref.winiFlag4 = aflag[3];
		Pref.editor.putBoolean("COLR_WINI1", Pref.winiFlag1);
		Pref.editor.putBoolean("COLR_WINI2", Pref.winiFlag2);
		Pref.editor.putBoolean("COLR_WINI3", Pref.winiFlag3);
		Pref.editor.putBoolean("COLR_WINI4", Pref.winiFlag4).commit();
		// Also refreshes the speed summary. It uses speed3gWf unless a download profile is on;
		// then profile 0 uses speed3g and any other uses speedWf.
		int i = Pref.speed3gWf;
		if(Pref.downProfFlag)
			if(Pref.downProfile == 0)
				i = Pref.speed3g;
			else
				i = Pref.speedWf;
		Pref pref = prefs;
		String s4;
		// A value of 961 is shown as "MAX" instead of a formatted speed.
		if(i == 961)
			s4 = "MAX";
		else
			s4 = AppUtils.formatSpeed(i);
		pref.speedPref.setSummary(s4);
		return true;
	}
}
