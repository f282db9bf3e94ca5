/*
 * Orders downloads by totalSize, smallest first, for sort mode 3. Explicit comparisons are used
 * instead of subtraction, so long sizes cannot overflow the int result. For example, sizes 10 and
 * 20 give -1.
 */
package com.elletor.idm.download;

import com.elletor.idm.download.core.DownloadItem;

import java.util.Comparator;

final class SizeAscComparator implements Comparator
{

    SizeAscComparator(DownloadListAdapter downloadlistadapter)
    {
        adapter = downloadlistadapter;
    }

    public final int compare(Object first, Object second)
    {
        DownloadItem d1 = (DownloadItem)first;
        DownloadItem d2 = (DownloadItem)second;
        return d1.totalSize < d2.totalSize ? -1 : d1.totalSize <= d2.totalSize ? 0 : 1;
    }

    final DownloadListAdapter adapter;
}
