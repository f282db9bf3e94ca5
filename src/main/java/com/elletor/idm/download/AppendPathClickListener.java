/*
 * Handles the OK button of a folder-name prompt. It closes the shared DialogHolder dialog. If the
 * trimmed input is not empty, it appends that input as one segment to APath.currentDir and calls
 * the owner's onResume. For example, "/sdcard" with input " Music " becomes "/sdcard/Music"; blank
 * input only closes the dialog.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.EditText;

final class AppendPathClickListener implements View.OnClickListener {
    final APath owner;
    private final EditText input;

    AppendPathClickListener(APath path, EditText editText) {
        this.owner = path;
        this.input = editText;
    }

    @Override
    public final void onClick(View v) {
        DialogHolder.dismiss();
        if (this.input.getText().toString().trim().length() > 0) {
            APath.currentDir = APath.currentDir + "/" + this.input.getText().toString().trim();
            this.owner.onResume();
        }
    }
}
