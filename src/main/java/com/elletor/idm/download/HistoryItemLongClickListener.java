/*
 * Long-pressing a history row passes its item to Web.toggleItem and refreshes the selection.
 * Returning true consumes the event, so no ordinary click follows the long press.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

import com.elletor.idm.download.core.HistoryItem;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryListFragment owner;

	HistoryItemLongClickListener(HistoryListFragment pOwner) {
		owner = pOwner;
	}

	@Override
	public boolean onItemLongClick(final AdapterView pParent, final View pView, final int pPosition, final long pId) {
		if (Web.currentAdapter != null) {
			Web.toggleItem((HistoryItem) Web.currentAdapter.getItem(pPosition));
			Web.updateSelection();
		}
		return true;
	}
}
