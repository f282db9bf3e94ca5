/*
 * Lets an AdapterView item-click listener act as a dialog click handler: the chosen index is
 * passed on as the position, with a null parent and view and an id of 0.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;
import android.widget.AdapterView;

final class DialogItemClickListener implements DialogInterface.OnClickListener {
    private final AdapterView.OnItemClickListener listener;

    DialogItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.listener.onItemClick(null, null, which, 0);
    }
}
