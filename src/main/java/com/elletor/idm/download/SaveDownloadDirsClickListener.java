/*
 * Confirm handler of the download-directories dialog. After scheduling the dismissal and letting
 * DownloadManager prepare, it saves AppUtils.selectedDirs as Pref.downDirs and commits it
 * synchronously under DOWN_DIRS. It then starts the Back service with Main.selectedItem's list
 * index as the pos extra.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class SaveDownloadDirsClickListener implements android.view.View.OnClickListener
{
	SaveDownloadDirsClickListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        DownloadManager.prepareDirChange();
        Pref.downDirs = AppUtils.selectedDirs.substring(0);
        AppUtils.prefsEditor().putString("DOWN_DIRS", Pref.downDirs).commit();
        AppUtils.appContext.startService((new Intent(AppUtils.appContext, Back.class)).putExtra("pos", DownloadManager.indexOf(Main.selectedItem)));
    }
}
