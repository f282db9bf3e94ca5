/*
 * Handles the archive button of the selection dialog: it schedules the dialog's dismissal,
 * archives every selected download, then clears the selection and refreshes selection mode.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class ArchiveSelectedListener implements android.view.View.OnClickListener
{

    ArchiveSelectedListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        DownloadManager.archive(Main.selectedItems);
        Main.clearSelection();
        Main.updateSelectionMode();
    }
}
