/*
 * Resets Web.expandedGroup to -1 whenever any drawer group collapses, recording that no group is
 * expanded.
 */
package com.elletor.idm.download;

import android.widget.ExpandableListView;

final class WebGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final Web web;

	WebGroupCollapseListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void onGroupCollapse(final int pGroupPosition) {
		Web.expandedGroup = -1;
	}
}
