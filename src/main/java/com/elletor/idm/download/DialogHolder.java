/*
 * Holds one shared AlertDialog. dismiss ignores any error from closing it and always nulls the
 * field, so a second call does nothing.
 */
package com.elletor.idm.download;

import android.app.AlertDialog;

final class DialogHolder {
    static AlertDialog dialog;

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable th) {
            }
        }
        dialog = null;
    }
}
