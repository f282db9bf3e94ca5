/*
 * Builds and shows a six check box dialog on preference click, one box for each of Pref's
 * colrButt1 to colrButt6 flags. It inflates the same layout and uses the same first three label
 * ids and dialog title id as the three-box variant, but keeps all six boxes visible. Each box is
 * seeded from its flag, then given a listener that writes later changes back to that flag and its
 * stored preference.
 */
package com.elletor.idm.download;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class ColorButtonDialogClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    ColorButtonDialogClickListener(Pref prefActivity) {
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
        checkBox1.setText(2131231040);
        checkBox2.setText(2131230921);
        checkBox3.setText(2131230922);
        checkBox4.setText(2131230923);
        checkBox5.setText(2131230924);
        checkBox6.setText(2131230925);
        // Seeding comes before the listeners are attached, so these setChecked calls fire nothing
        // and commit nothing.
        checkBox1.setChecked(Pref.colrButt1);
        checkBox2.setChecked(Pref.colrButt2);
        checkBox3.setChecked(Pref.colrButt3);
        checkBox4.setChecked(Pref.colrButt4);
        checkBox5.setChecked(Pref.colrButt5);
        checkBox6.setChecked(Pref.colrButt6);
        checkBox1.setOnCheckedChangeListener(new ColorButton1Listener(this));
        checkBox2.setOnCheckedChangeListener(new ColorButton2Listener(this));
        checkBox3.setOnCheckedChangeListener(new ColorButton3Listener(this));
        checkBox4.setOnCheckedChangeListener(new ColorButton4Listener(this));
        checkBox5.setOnCheckedChangeListener(new ColorButton5Listener(this));
        checkBox6.setOnCheckedChangeListener(new ColorButton6Listener(this));
        DialogHelper.showCustomDialog(2131231053, checkBoxesView);
        // Returning true marks the click as handled.
        return true;
    }
}
