/*
 * A long press toggles the row in the multi-selection and refreshes the views. From then on, taps
 * in ItemClickListener also toggle rows while the selection is not empty.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

import com.elletor.idm.download.core.DownloadItem;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownloadListFragment fragment;

    ItemLongClickListener(DownloadListFragment downloadlistfragment) {
        super();
        fragment = downloadlistfragment;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // true is returned even without an adapter, so the long press is always consumed.
        if (Main.currentAdapter == null)
            return true;
        Main.toggleSelection((DownloadItem) Main.currentAdapter.getItem(i));
        Main.updateViews();
        return true;
    }
}
