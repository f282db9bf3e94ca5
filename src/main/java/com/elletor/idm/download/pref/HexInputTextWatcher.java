package com.elletor.idm.download.pref;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class HexInputTextWatcher implements TextWatcher {
    final ShowHexInputClickListener owner;
    private final AlertDialog dialog;
    private final EditText text;

    HexInputTextWatcher(ShowHexInputClickListener owner, AlertDialog dialog, EditText text) {
        this.owner = owner;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Blank or whitespace-only text disables the positive button. The field is
        // prefilled before this watcher is added, so it starts enabled.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(this.text.getText().toString().trim().length() != 0);
    }
}
