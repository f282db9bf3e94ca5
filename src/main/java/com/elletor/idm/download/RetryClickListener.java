/*
 * Confirm handler of the retry dialog: it schedules the dismissal, then asks DownloadManager to
 * retry items of the current page and filter, passing -1.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class RetryClickListener implements android.view.View.OnClickListener
{
    RetryClickListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        DownloadManager.retryItems(Main.currentPage, Main.filter, -1);
    }
}
