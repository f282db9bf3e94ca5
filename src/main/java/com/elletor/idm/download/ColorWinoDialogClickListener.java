/*
 * Shows a dialog of four check boxes, bound to Pref's winiFlag1 to winiFlag4, when the preference
 * is clicked. Boxes 1 and 2 form one pair and boxes 3 and 4 another: each box's listener is also
 * given the other box of its pair, so checking one box unchecks its partner and unchecking it
 * checks the partner, making each pair act like two radio buttons.
 */
package com.elletor.idm.download;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class ColorWinoDialogClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    ColorWinoDialogClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        View checkBoxesView = pref.getLayoutInflater().inflate(2130903080, null);
        CheckBox checkBox1 = (CheckBox) checkBoxesView.findViewById(2131296576);
        CheckBox checkBox2 = (CheckBox) checkBoxesView.findViewById(2131296577);
        CheckBox checkBox3 = (CheckBox) checkBoxesView.findViewById(2131296578);
        CheckBox checkBox4 = (CheckBox) checkBoxesView.findViewById(2131296579);
        CheckBox checkBox5 = (CheckBox) checkBoxesView.findViewById(2131296580);
        CheckBox checkBox6 = (CheckBox) checkBoxesView.findViewById(2131296581);
        // GONE rather than INVISIBLE, so the two unused boxes of the shared layout leave no gap.
        checkBox5.setVisibility(View.GONE);
        checkBox6.setVisibility(View.GONE);
        checkBox1.setText(2131231008);
        checkBox2.setText(2131231009);
        checkBox3.setText(2131231010);
        checkBox4.setText(2131231011);
        // Flags are applied before any listener exists, so opening the dialog writes nothing back
        // to storage.
        checkBox1.setChecked(Pref.winiFlag1);
        checkBox2.setChecked(Pref.winiFlag2);
        checkBox3.setChecked(Pref.winiFlag3);
        checkBox4.setChecked(Pref.winiFlag4);
        checkBox1.setOnCheckedChangeListener(new ColorWinoPairListener1(this, checkBox2));
        checkBox2.setOnCheckedChangeListener(new ColorWinoPairListener2(this, checkBox1));
        checkBox3.setOnCheckedChangeListener(new ColorWinoPairListener3(this, checkBox4));
        checkBox4.setOnCheckedChangeListener(new ColorWinoPairListener4(this, checkBox3));
        DialogHelper.showCustomDialog(2131231007, checkBoxesView);
        return true;
    }
}
