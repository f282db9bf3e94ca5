/*
 * Handles taps on drawer child entries; only children of group 0 change the list filter, then
 * views are redrawn and another update is posted after 50.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final Main owner;

    ChildClickListener(Main owner) {
        this.owner = owner;
    }

    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (groupPosition == 0) {
            // Child 0 maps to filter 7 and child n to n-1, e.g. child 3 sets filter 2.
            Main.setFilter(childPosition == 0 ? 7 : childPosition - 1);
            Main.updateViews();
            Main.postUpdate(50);
        }
        return false;
    }
}
