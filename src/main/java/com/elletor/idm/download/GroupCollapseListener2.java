package com.elletor.idm.download;

import android.widget.ExpandableListView;

final class GroupCollapseListener2 implements ExpandableListView.OnGroupCollapseListener {
	final Web web;

	GroupCollapseListener2(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void onGroupCollapse(final int pGroupPosition) {
		// -1 means no group is open, so the next expand has nothing to collapse.
		Web.expandedGroup = -1;
	}
}
