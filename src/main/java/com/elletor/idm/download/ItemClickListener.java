/*
 * Handles a tap on a download row. With nothing selected, the tap acts by the item's state: state
 * 2 opens it, and states 0 and 4 start it through the Back service. States 1 and 3 show dialog 4
 * when the mode is 1, and otherwise set the state to 0. While a selection exists, the tap toggles
 * the row instead.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final DownloadListFragment fragment;

    ItemClickListener(DownloadListFragment downloadlistfragment) {
        super();
        fragment = downloadlistfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (Main.currentAdapter == null)
            return;
        Main.selectedItem = (DownloadItem) Main.currentAdapter.getItem(i);
        if (Main.selectedItem == null)
            return;
        if (Main.selectedItems.size() == 0) {
            if (Main.selectedItem.state == 2) {
                Main.selectedItem.open();
            } else if (Main.selectedItem.state == 0 || Main.selectedItem.state == 4) {
                // An archive item shows dialog 6 instead when AppUtils.isReady() holds and the
                // selected directories differ from Pref.downDirs. The service gets the item's list
                // index as pos.
                if (Main.selectedItem.category.compareTo(AppUtils.getString(R.string.type_archive)) == 0 && AppUtils.isReady()
                        && AppUtils.selectedDirs.compareTo(Pref.downDirs) != 0)
                    MainDialogs.showDialog(6);
                else
                    AppUtils.appContext.startService((new Intent(AppUtils.appContext, Back.class))
                            .putExtra("pos", DownloadManager.indexOf(Main.selectedItem)));
            } else if (Main.selectedItem.state == 1 || Main.selectedItem.state == 3) {
                if (Main.selectedItem.mode == 1) {
                    MainDialogs.showDialog(4);
                } else {
                    Main.selectedItem.state = 0;
                }
            }
        } else {
            Main.toggleSelection(Main.selectedItem);
        }
        // Views refresh after each handled tap; the early returns skip this.
        Main.updateViews();
    }
}
