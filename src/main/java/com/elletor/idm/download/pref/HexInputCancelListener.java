/*
 * Negative-button handler for the hex colour dialog: it only hides the keyboard for the input
 * field and leaves the stored colour unchanged.
 */
package com.elletor.idm.download.pref;

import android.content.DialogInterface;
import android.widget.EditText;

final class HexInputCancelListener implements DialogInterface.OnClickListener {
    final ShowHexInputClickListener owner;
    private final EditText text;

    HexInputCancelListener(ShowHexInputClickListener owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Tones.hideKeyboard(this.text);
    }
}
