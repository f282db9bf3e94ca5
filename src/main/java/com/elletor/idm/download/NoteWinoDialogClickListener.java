/*
 * Shows the noteWino flags as six check boxes from the shared colr_butt layout, in a dialog titled
 * pref_note_wino. Each box is filled from one flag and given the listener named for that flag.
 */
package com.elletor.idm.download;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class NoteWinoDialogClickListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final Pref prefs;

	NoteWinoDialogClickListener(Pref pref) {
		super();
		prefs = pref;
	}

	public final boolean onPreferenceClick(Preference preference) {
		// A fresh view is inflated on each click, so the boxes always start from the current flag
		// values.
		View view = prefs.getLayoutInflater().inflate(
				R.layout.colr_butt, null);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb1);
		CheckBox checkbox1 = (CheckBox) view.findViewById(R.id.cb2);
		CheckBox checkbox2 = (CheckBox) view.findViewById(R.id.cb3);
		CheckBox checkbox3 = (CheckBox) view.findViewById(R.id.cb4);
		CheckBox checkbox4 = (CheckBox) view.findViewById(R.id.cb5);
		CheckBox checkbox5 = (CheckBox) view.findViewById(R.id.cb6);
		checkbox.setText(R.string.text_note1);
		checkbox1.setText(R.string.text_note4);
		checkbox2.setText(R.string.text_note5);
		checkbox3.setText(R.string.text_note2);
		checkbox4.setText(R.string.text_note6);
		checkbox5.setText(R.string.text_note7);
		// Boxes follow the list order of NoteWinoChangeListener, not flag order: the second box is
		// noteWino3, the third noteWino4 and the fourth noteWino2. A box's label, state and
		// listener must therefore be changed together.
		checkbox.setChecked(Pref.noteWino1);
		checkbox1.setChecked(Pref.noteWino3);
		checkbox2.setChecked(Pref.noteWino4);
		checkbox3.setChecked(Pref.noteWino2);
		checkbox4.setChecked(Pref.noteWino5);
		checkbox5.setChecked(Pref.noteWino6);
		checkbox.setOnCheckedChangeListener(new NoteWino1Listener(this));
		checkbox1.setOnCheckedChangeListener(new NoteWino3Listener(this));
		checkbox2.setOnCheckedChangeListener(new NoteWino4Listener(this));
		checkbox3.setOnCheckedChangeListener(new NoteWino2Listener(this));
		checkbox4.setOnCheckedChangeListener(new NoteWino5Listener(this));
		checkbox5.setOnCheckedChangeListener(new NoteWino6Listener(this));
		DialogHelper.showCustomDialog(R.string.pref_note_wino, view);
		return true;
	}
}
