/*
 * Confirm handler of the missing-file dialog: it schedules the dismissal, then hands over to
 * Main.handleMissingFile.
 */
package com.elletor.idm.download;

import android.view.View;

final class MissingFileClickListener implements android.view.View.OnClickListener
{

    MissingFileClickListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        Main.handleMissingFile();
    }
}
