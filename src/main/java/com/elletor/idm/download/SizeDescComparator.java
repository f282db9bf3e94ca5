/*
 * Orders downloads by totalSize, largest first, for sort mode 2. A smaller first size gives 1,
 * equal sizes give 0, and a larger one gives -1, so unknown sizes of 0 sink to the end.
 */
package com.elletor.idm.download;

import com.elletor.idm.download.core.DownloadItem;

import java.util.Comparator;

final class SizeDescComparator implements Comparator
{

    SizeDescComparator(DownloadListAdapter downloadlistadapter)
    {
        adapter = downloadlistadapter;
    }

    public final int compare(Object first, Object second)
    {
        DownloadItem d1 = (DownloadItem)first;
        DownloadItem d2 = (DownloadItem)second;
        return d1.totalSize < d2.totalSize ? 1 : d1.totalSize <= d2.totalSize ? 0 : -1;
    }

    final DownloadListAdapter adapter;
}
