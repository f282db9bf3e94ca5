/*
 * Feeds the search text into Main.searchQuery in lowercase, but only while search is active.
 */
package com.elletor.idm.download;

import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final Main owner;
    private final SearchView searchView;

    SearchQueryListener(Main owner, SearchView searchView) {
        this.owner = owner;
        this.searchView = searchView;
    }

    public final boolean onQueryTextSubmit(String query) {
        ((InputMethodManager) AppUtils.appContext.getSystemService("input_method")).hideSoftInputFromWindow(this.searchView.getWindowToken(), 0);
        onQueryTextChange(query);
        return true;
    }

    public final boolean onQueryTextChange(String newText) {
        // A null query means search is collapsed, so typing is ignored until SearchActionListener
        // sets it to an empty string.
        if (Main.searchQuery != null) {
            Main.searchQuery = newText.toLowerCase();
        }
        return true;
    }
}
