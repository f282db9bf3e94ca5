/*
 * Opens a dialog with a text field for typing the preference colour as hex. Its confirm, cancel
 * and text-watcher listeners either save the parsed colour or only hide the keyboard.
 */
package com.elletor.idm.download.pref;

import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.elletor.idm.download.EnterKeyListener;

final class ShowHexInputClickListener implements View.OnClickListener {
    final ColorPickerLayout owner;

    ShowHexInputClickListener(ColorPickerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        EditText input = (EditText) LayoutInflater.from(this.owner.preference.context).inflate(2130903082, null);
        // The colour is shown without its alpha byte; no colour is shown as "-1"
        input.setText(this.owner.preference.color == 0 ? "-1" : Integer.toHexString(this.owner.preference.color - -16777216));
        input.setOnKeyListener(new EnterKeyListener());
        // The cursor goes to the end of the prefilled text; a stored 0xFF336699 appears as 336699.
        input.setSelection(input.length());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            input.setTextColor(-1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.preference.context);
        builder.setView(input);
        builder.setTitle(this.owner.preference.context.getString(2131230875));
        builder.setPositiveButton(2131230771, new HexInputConfirmListener(this, input));
        builder.setNegativeButton(2131230772, new HexInputCancelListener(this, input));
        AlertDialog dialog = builder.create();
        // The watcher is added after the prefill and after create, since it needs the dialog to
        // enable or disable the positive button.
        input.addTextChangedListener(new HexInputTextWatcher(this, dialog, input));
        // Any failure to show the dialog is swallowed, leaving the click without visible effect.
        try {
            dialog.show();
        } catch (Throwable th) {
        }
    }
}
