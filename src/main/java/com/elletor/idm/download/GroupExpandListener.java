/*
 * Keeps at most one drawer group expanded by collapsing the one expanded before, then records the
 * new group; groupOpen is true only for groups 0 and 2.
 */
package com.elletor.idm.download;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final Main owner;

    GroupExpandListener(Main owner) {
        this.owner = owner;
    }

    public final void onGroupExpand(int groupPosition) {
        if (!(Main.expandedGroup == -1 || Main.expandedGroup == groupPosition)) {
            // Collapsing fires GroupCollapseListener, which resets both fields; the lines below
            // then set them again.
            this.owner.drawerList.collapseGroup(Main.expandedGroup);
        }
        Main.groupOpen = groupPosition == 0 || groupPosition == 2;
        Main.expandedGroup = groupPosition;
    }
}
