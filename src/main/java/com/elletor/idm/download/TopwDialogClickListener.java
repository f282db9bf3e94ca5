/*
 * Shows a six check box dialog on preference click, binding each box to one of Pref's topwWino1 to
 * topwWino6 flags. The boxes are not in flag order: boxes 2, 3 and 4 hold topwWino3, topwWino4 and
 * topwWino2, while boxes 1, 5 and 6 match their own numbers.
 */
package com.elletor.idm.download;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class TopwDialogClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    TopwDialogClickListener(Pref prefActivity) {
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
        checkBox1.setText(2131230944);
        checkBox2.setText(2131230946);
        checkBox3.setText(2131230947);
        checkBox4.setText(2131230945);
        checkBox5.setText(2131230948);
        checkBox6.setText(2131230949);
        // Each box's seed flag and its listener must name the same flag; for example box 4 reads
        // topwWino2 and gets TopwWino2Listener, so toggling it saves TOPW_WINO2.
        checkBox1.setChecked(Pref.topwWino1);
        checkBox2.setChecked(Pref.topwWino3);
        checkBox3.setChecked(Pref.topwWino4);
        checkBox4.setChecked(Pref.topwWino2);
        checkBox5.setChecked(Pref.topwWino5);
        checkBox6.setChecked(Pref.topwWino6);
        // Listeners come after seeding, so the initial setChecked calls commit nothing.
        checkBox1.setOnCheckedChangeListener(new TopwWino1Listener(this));
        checkBox2.setOnCheckedChangeListener(new TopwWino3Listener(this));
        checkBox3.setOnCheckedChangeListener(new TopwWino4Listener(this));
        checkBox4.setOnCheckedChangeListener(new TopwWino2Listener(this));
        checkBox5.setOnCheckedChangeListener(new TopwWino5Listener(this));
        checkBox6.setOnCheckedChangeListener(new TopwWino6Listener(this));
        DialogHelper.showCustomDialog(2131230951, checkBoxesView);
        // True reports the click as handled.
        return true;
    }
}
