package com.elletor.idm.download;

import android.widget.ExpandableListView;

final class WebGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final Web web;

	WebGroupExpandListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void onGroupExpand(final int pGroupPosition) {
		// Keeps at most one group open, where -1 means none is expanded.
		if (Web.expandedGroup != -1 && Web.expandedGroup != pGroupPosition) {
			web.tabList.collapseGroup(Web.expandedGroup);
		}
		// Must follow the collapse, because collapseGroup calls WebGroupCollapseListener, which
		// resets expandedGroup to -1.
		Web.expandedGroup = pGroupPosition;
	}
}
