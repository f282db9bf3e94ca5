package com.elletor.idm.download.pref;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * On any button of its dialog, only hands the stored text field to Tones.hideKeyboard.
 */
final class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    final ColorPickerPreference owner;
    private final EditText text;

    HideKeyboardClickListener(ColorPickerPreference owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Tones.hideKeyboard(text);
    }
}
