/*
 * Handles the neutral delete button of the selection dialog: it schedules the dismissal, deletes
 * every selected download, then clears the selection and updates selection mode.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class DeleteSelectedListener implements android.view.View.OnClickListener
{

    DeleteSelectedListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        DownloadManager.delete(Main.selectedItems);
        Main.clearSelection();
        Main.updateSelectionMode();
    }
}
