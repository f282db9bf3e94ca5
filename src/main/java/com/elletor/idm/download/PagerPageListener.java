package com.elletor.idm.download;

import android.support.v4.view.bo;

final class PagerPageListener implements bo {
    final Main owner;

    PagerPageListener(Main owner) {
        this.owner = owner;
    }

    public final void b(int state) {
        Main.idle = state == 0;
    }

    public final void a(int position, float positionOffset) {
    }

    /**
     * A page without a holder is ignored. Otherwise the action mode ends and the active list
     * follows the new page.
     */
    public final void a(int position) {
        if (Main.pageHolders[position] != null) {
            Main.currentPage = position;
            Main.updatePage();
            Main.finishActionMode();
            Main.activeList = Main.pageHolders[Main.currentPage].list;
            Main.listAdapter.notifyDataSetChanged();
            // A menu invalidation failure is ignored, because the page switch has already been
            // applied.
            try {
                this.owner.invalidateOptionsMenu();
            } catch (Throwable th) {
            }
        }
    }
}
