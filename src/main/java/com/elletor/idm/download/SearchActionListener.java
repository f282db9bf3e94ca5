/*
 * Switches the options menu in and out of search mode. Expanding search sets Main.searchQuery to
 * an empty string, which SearchQueryListener and ActionModeCallback treat as an active search, and
 * hides five actions. Collapsing sets the query back to null and restores each action's visibility
 * from Pref flags.
 */
package com.elletor.idm.download;

import android.view.Menu;
import android.view.MenuItem;

final class SearchActionListener implements MenuItem.OnActionExpandListener {
    final Main owner;
    private final Menu menu;

    SearchActionListener(Main owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    public final boolean onMenuItemActionExpand(MenuItem item) {
        Main.searchQuery = "";
        menu.findItem(R.id.remove_option).setVisible(false);
        menu.findItem(R.id.clear_option).setVisible(false);
        menu.findItem(R.id.restart_option).setVisible(false);
        menu.findItem(R.id.select).setVisible(false);
        menu.findItem(R.id.action_cat).setVisible(false);
        return true;
    }

    public final boolean onMenuItemActionCollapse(MenuItem item) {
        Main.searchQuery = null;
        // With a bottom panel the flags colrButt2 to colrButt6 apply, otherwise colrButt12 to
        // colrButt16, one for each action in the same order.
        menu.findItem(R.id.remove_option).setVisible(Main.bottomPanel != null ? Pref.colrButt2 : Pref.colrButt12);
        menu.findItem(R.id.clear_option).setVisible(Main.bottomPanel != null ? Pref.colrButt3 : Pref.colrButt13);
        menu.findItem(R.id.restart_option).setVisible(Main.bottomPanel != null ? Pref.colrButt4 : Pref.colrButt14);
        menu.findItem(R.id.select).setVisible(Main.bottomPanel != null ? Pref.colrButt5 : Pref.colrButt15);
        menu.findItem(R.id.action_cat).setVisible(Main.bottomPanel != null ? Pref.colrButt6 : Pref.colrButt16);
        return true;
    }
}
