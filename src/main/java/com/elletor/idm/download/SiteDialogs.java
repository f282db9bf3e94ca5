/*
 * Owns one static list dialog for the site screen, shown only while ASite.hostActivity exists and
 * is not finishing. Type 1 lists the host of every SiteRegistry entry and passes a tap to
 * ArrayItemClickListener. Type 2 lists AppUtils.userAgentNames for LabelItemClickListener. Any
 * other type shows nothing. Both listeners call dismiss first, which clears the slot.
 */
package com.elletor.idm.download;

import android.app.AlertDialog;

import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

import java.util.ArrayList;

final class SiteDialogs {
    private static AlertDialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable th) {
            }
        }
        dialog = null;
    }

    public static void showDialog(int type) {
        if (ASite.hostActivity != null && !ASite.hostActivity.isFinishing()) {
            if (type == 1) {
                ArrayList<String> names = new ArrayList<>();
                for (SiteSettings entry : SiteRegistry.list()) {
                    names.add(entry.host);
                }
                String[] items = names.toArray(new String[names.size()]);
                // An empty registry shows no dialog and leaves the dialog field as it was.
                if (items.length != 0) {
                    dialog = Main.showListDialog(ASite.hostActivity, items, new ArrayItemClickListener(items));
                }
            } else if (type == 2) {
                dialog = Main.showListDialog(ASite.hostActivity, AppUtils.userAgentNames, new LabelItemClickListener());
            }
        }
    }
}
