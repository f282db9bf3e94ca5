/*
 * Builds and shows a dialog of three check boxes when the preference is clicked, each box bound to
 * one of Pref's colrButt11 to colrButt13 flags. The shared six-box layout is inflated afresh on
 * every click, the first three boxes are labelled and seeded from the static flags, and each then
 * gets a listener that writes later changes back to its flag and stored preference.
 */
package com.elletor.idm.download;

import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;

final class ColorButtonDialog2ClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    ColorButtonDialog2ClickListener(Pref prefActivity) {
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
        // Only three flags exist here, so boxes 4 to 6 are set GONE and take no space.
        checkBox4.setVisibility(View.GONE);
        checkBox5.setVisibility(View.GONE);
        checkBox6.setVisibility(View.GONE);
        checkBox1.setText(2131231040);
        checkBox2.setText(2131230921);
        checkBox3.setText(2131230922);
        // States are set before the listeners are attached, so seeding the boxes fires no listener
        // and commits nothing.
        checkBox1.setChecked(Pref.colrButt11);
        checkBox2.setChecked(Pref.colrButt12);
        checkBox3.setChecked(Pref.colrButt13);
        checkBox1.setOnCheckedChangeListener(new ColorButton11Listener(this));
        checkBox2.setOnCheckedChangeListener(new ColorButton12Listener(this));
        checkBox3.setOnCheckedChangeListener(new ColorButton13Listener(this));
        DialogHelper.showCustomDialog(2131231053, checkBoxesView);
        // True tells the preference framework the click was handled.
        return true;
    }
}
