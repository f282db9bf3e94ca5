package com.elletor.idm.download.pref;

import android.content.DialogInterface;
import android.widget.EditText;

final class HexInputConfirmListener implements DialogInterface.OnClickListener {
    final ShowHexInputClickListener owner;
    private final EditText text;

    HexInputConfirmListener(ShowHexInputClickListener owner, EditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Starts from the stored colour in its shown form, so that input that throws (non-hex, or
        // beyond int such as "ff336699") keeps it; "-1" saves colour 0.
        int i = this.owner.owner.preference.color == 0 ? -1 : this.owner.owner.preference.color + 16777216;
        try {
            i = Integer.parseInt(this.text.getText().toString().trim(), 16);
        } catch (Throwable th) {
        }
        // -1 stands for no colour; otherwise the alpha byte is added back
        this.owner.owner.preference.color = i == -1 ? 0 : i - 16777216;
        this.owner.owner.preference.saveColor(this.owner.owner.preference.key, this.owner.owner.preference.color);
        // Cursors are refreshed only after the new colour is stored.
        this.owner.owner.updateHueCursor();
        this.owner.owner.updateSatValCursor();
        Tones.hideKeyboard(this.text);
    }
}
