/*
 * Follows the page pager. Any scroll marks the UI busy through Main.idle. Selecting a page whose
 * fragment exists makes it current, ends any action mode, switches Main.currentAdapter to that
 * page's adapter and refreshes the side list and the options menu.
 */
package com.elletor.idm.download;

import android.support.v4.view.ViewPager;

final class PagerPageListener implements ViewPager.OnPageChangeListener {
    final Main owner;

    PagerPageListener(Main owner) {
        this.owner = owner;
    }

    public final void onPageScrollStateChanged(int state) {
        Main.idle = state == ViewPager.SCROLL_STATE_IDLE;
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        // A page without a fragment is ignored, and currentPage stays where it was.
        if (Main.listFragments[position] != null) {
            Main.currentPage = position;
            Main.updatePage();
            Main.finishActionMode();
            // Read after currentPage is updated, so it takes the new page's adapter.
            Main.currentAdapter = Main.listFragments[Main.currentPage].adapter;
            Main.sideAdapter.notifyDataSetChanged();
            try {
                this.owner.invalidateOptionsMenu();
            } catch (Throwable th) {
            }
        }
    }
}
