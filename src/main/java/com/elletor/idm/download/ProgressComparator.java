/*
 * Orders downloads by progress, highest first, for sort mode 5. compare returns 1 when the first
 * item has less progress, 0 when both are equal, and -1 otherwise.
 */
package com.elletor.idm.download;

import com.elletor.idm.download.core.DownloadItem;

import java.util.Comparator;

final class ProgressComparator implements Comparator
{

    ProgressComparator(DownloadListAdapter downloadlistadapter)
    {
        adapter = downloadlistadapter;
    }

    public final int compare(Object first, Object second)
    {
        DownloadItem d1 = (DownloadItem)first;
        DownloadItem d2 = (DownloadItem)second;
        return d1.progress < d2.progress ? 1 :d1.progress <= d2.progress ? 0 : -1;
    }

    final DownloadListAdapter adapter;
}
