/*
 * Opens a dialog of check boxes for the same flags that DownNextChangeListener edits as a list. It
 * inflates the shared colr_butt layout and hides its sixth box. Each box is filled from a flag and
 * gets the listener that writes that flag back.
 */
package com.elletor.idm.download;

import android.os.Build;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class DownNextDialogClickListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final Pref prefs;

	DownNextDialogClickListener(Pref pref) {
		super();
		prefs = pref;
	}

	public final boolean onPreferenceClick(Preference preference) {
		View view = prefs.getLayoutInflater().inflate(
				R.layout.colr_butt, null);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb1);
		CheckBox checkbox1 = (CheckBox) view.findViewById(R.id.cb2);
		CheckBox checkbox2 = (CheckBox) view.findViewById(R.id.cb3);
		CheckBox checkbox3 = (CheckBox) view.findViewById(R.id.cb4);
		CheckBox checkbox4 = (CheckBox) view.findViewById(R.id.cb5);
		view.findViewById(R.id.cb6)
				.setVisibility(android.view.View.GONE);
		// The third box, which holds downNext4, is hidden below Gingerbread and above KitKat, so
		// on those versions that flag is not offered here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
				|| Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
			checkbox2.setVisibility(android.view.View.GONE);
		checkbox.setText(R.string.pref_54);
		checkbox1.setText(R.string.pref_55);
		checkbox2.setText(R.string.text_fl3);
		checkbox3.setText(R.string.text_fl4);
		checkbox4.setText(R.string.pref_56);
		// Box order matches the list order of DownNextChangeListener: the third box holds
		// downNext4, the fourth downNext5 and the fifth downNext3. Each box gets the listener for
		// the same flag.
		checkbox.setChecked(Pref.downNext1);
		checkbox1.setChecked(Pref.downNext2);
		checkbox2.setChecked(Pref.downNext4);
		checkbox3.setChecked(Pref.downNext5);
		checkbox4.setChecked(Pref.downNext3);
		checkbox.setOnCheckedChangeListener(new DownNext1CheckListener(this));
		checkbox1.setOnCheckedChangeListener(new DownNext2CheckListener(this));
		checkbox2.setOnCheckedChangeListener(new DownNext4CheckListener(this));
		checkbox3.setOnCheckedChangeListener(new DownNext5CheckListener(this));
		checkbox4.setOnCheckedChangeListener(new DownNext3CheckListener(this));
		DialogHelper.showCustomDialog(R.string.text_fl1, view);
		return true;
	}
}
