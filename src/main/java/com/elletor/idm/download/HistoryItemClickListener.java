/*
 * Handles taps on history rows. With nothing in Web.selectedItems, a tap opens the item's url;
 * otherwise the tap passes the item to Web.toggleItem. In both cases Web.updateSelection runs
 * afterwards, and taps on positions with no item do nothing.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

import com.elletor.idm.download.core.HistoryItem;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryListFragment owner;

	HistoryItemClickListener(HistoryListFragment pOwner) {
		owner = pOwner;
	}

	@Override
	public void onItemClick(final AdapterView pParent, final View pView, final int pPosition, final long pId) {
		if (Web.currentAdapter != null) {
			HistoryItem lItem = (HistoryItem) Web.currentAdapter.getItem(pPosition);

			if (lItem != null) {
				if (Web.selectedItems.size() == 0) {
					Web.openUrl(lItem.url);
				} else {
					Web.toggleItem(lItem);
				}

				Web.updateSelection();
			}
		}
	}
}
