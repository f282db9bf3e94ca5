/*
 * Resets Main's drawer group tracking when a group collapses: no group counts as open and
 * expandedGroup goes back to -1.
 */
package com.elletor.idm.download;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    final Main owner;

    GroupCollapseListener(Main owner) {
        this.owner = owner;
    }

    public final void onGroupCollapse(int groupPosition) {
        Main.groupOpen = false;
        Main.expandedGroup = -1;
    }
}
