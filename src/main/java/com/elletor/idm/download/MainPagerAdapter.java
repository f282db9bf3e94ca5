/*
 * Supplies DownloadListFragment pages and their titles to the main pager. getCount also detects
 * changes of Pref.listFlag: it returns one page when the flag is set and two tabs otherwise.
 */
package com.elletor.idm.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

final class MainPagerAdapter extends FragmentPagerAdapter {
    final Main activity;
    int itemCount;

    public MainPagerAdapter(Main main, FragmentManager fragmentmanager) {
        super(fragmentmanager);
        activity = main;
        Main.firstTabTitle = AppUtils.getString(R.string.tab1).toUpperCase();
        Main.secondTabTitle = AppUtils.getString(R.string.tab2).toUpperCase();
    }

    public final Fragment getItem(int i) {
        return DownloadListFragment.newInstance(i);
    }

    public final int getCount() {
        // On a change, list offset, position and page reset to 0 and the lists reload. The tab bar
        // hides in single-list mode and the options menu is rebuilt; any failure in that rebuild
        // is ignored.
        if (Main.lastListFlag != Pref.listFlag) {
            Main.lastListFlag = Pref.listFlag;
            Main.listOffset = 0;
            Main.listPosition = Main.listOffset;
            Main.currentPage = 0;
            Main.reloadLists();
            notifyDataSetChanged();
            activity.tabBar.setVisibility(Pref.listFlag ? View.GONE : View.VISIBLE);
            try {
                activity.invalidateOptionsMenu();
            } catch (Throwable throwable) {
            }
        }
        if (Pref.listFlag)
            return 1;
        else
            return 2;
    }

    public final CharSequence getPageTitle(int i) {
        // Each title carries its item count under the current filter. For example, 3 items give
        // "TITLE (3)", while zero items leave the title bare.
        itemCount = DownloadManager.getItems(i, Main.filter, null).size();
        return (i == 0 ? Main.firstTabTitle : Main.secondTabTitle) + (itemCount == 0 ? "" : " (" + itemCount + ")");
    }
}
