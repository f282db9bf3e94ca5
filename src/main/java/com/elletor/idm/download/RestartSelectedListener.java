/*
 * Restart button of the restart dialog: it schedules the dismissal, restarts every selected
 * download, then clears the selection and updates selection mode.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class RestartSelectedListener implements android.view.View.OnClickListener
{

    RestartSelectedListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        DownloadManager.restart(Main.selectedItems);
        Main.clearSelection();
        Main.updateSelectionMode();
    }
}
