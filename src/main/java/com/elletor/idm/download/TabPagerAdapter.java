/*
 * Pager adapter for the Web screen's two tabs. Each page is a HistoryListFragment for its
 * position, and each title shows the entry count of the matching BrowserHistory list.
 */
package com.elletor.idm.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elletor.idm.download.core.BrowserHistory;

/**
 * Provides exactly two tabs: bookmarks (list 0) at position 0 and history (list 1) at position 1.
 */
final class TabPagerAdapter extends FragmentPagerAdapter 
{
    int itemCount;
    final Web owner;
    
    public TabPagerAdapter(Web alpha, FragmentManager fm) 
    {
        super(fm);
        owner = alpha;
        
        // The upper-case titles go into Web's static fields and are reused by getPageTitle.
        Web.firstTabTitle = AppUtils.getString(R.string.bookmarks).toUpperCase();
        Web.secondTabTitle = AppUtils.getString(R.string.history).toUpperCase();
    }

    @Override
    public final Fragment getItem(int position) 
    {
        return HistoryListFragment.newInstance(position);
    }

    @Override
    public final int getCount() 
    {
        return 2;
    }


    @Override
    public final CharSequence getPageTitle(int position)
    {
        // For example, a second list with 12 entries gives the history title followed by " (12)",
        // and an empty list shows the bare title.
        itemCount = BrowserHistory.getList(position).size();  
        return (position == 0 ? Web.firstTabTitle : Web.secondTabTitle) + (itemCount != 0 ? " (" + itemCount + ")" : "");
    }
}
