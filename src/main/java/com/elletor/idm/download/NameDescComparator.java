/*
 * Reverses the case-ignoring name order for sort mode 1 by negating compareToIgnoreCase. For
 * example, "Banana.mp3" comes before "apple.zip".
 */
package com.elletor.idm.download;

import com.elletor.idm.download.core.DownloadItem;

import java.util.Comparator;

final class NameDescComparator implements Comparator
{

    NameDescComparator(DownloadListAdapter downloadlistadapter)
    {
        adapter = downloadlistadapter;
    }

    public final int compare(Object first, Object second)
    {
        DownloadItem d1 = (DownloadItem)first;
        DownloadItem d2 = (DownloadItem)second;
        return -d1.fileName.compareToIgnoreCase(d2.fileName);
    }

    final DownloadListAdapter adapter;
}
