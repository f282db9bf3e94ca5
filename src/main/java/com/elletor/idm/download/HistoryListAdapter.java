/*
 * Shows one page of browser history. Each adapter reloads its own list from BrowserHistory
 * whenever it is notified: the adapter of Web.listFragments[0] loads list 0, and any other adapter
 * loads list 1. getView binds rows through a HistoryViewHolder kept in each view's tag, and it
 * marks rows that are in Web.selectedItems. Before API 14 it marks them by title colour and style;
 * from API 14 it marks them as activated. Row-selector clicks come back to onClick, which toggles
 * the item and refreshes the selection.
 */
package com.elletor.idm.download;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;

import java.util.ArrayList;

final class HistoryListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Scratch slot for the item getView is currently binding; the user's selection is kept in
	 * Web.selectedItems, not here.
	 */
	private HistoryItem selectedItem;
	/**
	 * Starts empty, so getCount is 0 until the first notifyDataSetChanged replaces the list with
	 * BrowserHistory.getList.
	 */
	private ArrayList items;
	private LayoutInflater inflater;

	public int refreshCount = 0;
	
	/**
	 * Refreshes both history lists and the tab drawer only when scrolling is idle or more than 40
	 * calls have been skipped. For example, while a scroll keeps going, calls 1 to 41 only raise
	 * refreshCount to 41, and the 42nd call refreshes. Forcing scrollIdle to true makes later
	 * calls refresh at once until a scroll listener clears the flag again.
	 */
	public void refreshTick() {
		if (Web.scrollIdle || refreshCount > 40) {
			Web.scrollIdle = true;
			refreshCount = 0;
			// Needs both list fragments to be registered in Web.listFragments; a null entry here
			// would throw.
			Web.listFragments[0].adapter.notifyDataSetChanged();
			Web.listFragments[1].adapter.notifyDataSetChanged();
			if (Web.tabsAdapter != null) {
				Web.tabsAdapter.notifyDataSetChanged();
			}
		} else {
			refreshCount++;
		}
	}
	
	HistoryListAdapter() {
		items = new ArrayList();
	}

	@Override
	public void notifyDataSetChanged() {
		// The page is chosen by adapter identity rather than a stored index, so this needs
		// Web.listFragments[0] to be set first.
		items = BrowserHistory.getList(this != Web.listFragments[0].adapter ? 1: 0);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int pPosition) {
		// Out-of-range positions return null instead of throwing, and HistoryItemClickListener checks
		// for that.
		return items.size() > pPosition ? (HistoryItem) items.get(pPosition) : null;
	}

	@Override
	public long getItemId(final int pPosition) {
		// Ids are plain positions, so they shift whenever the history list is reloaded.
		return pPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int pPosition, final View pConvertView, final ViewGroup pParent) {
		View lConvertView;
		// The inflater is taken from Web.activity on first bind and then cached.
		if (inflater == null) {
			inflater = Web.activity.getLayoutInflater();
		}

		try {
			// A position past the end throws here, and the catch below turns that into the
			// placeholder row.
			selectedItem = (HistoryItem) items.get(pPosition);
			HistoryViewHolder viewHolder = null;
			lConvertView = pConvertView;
			if (lConvertView != null) {
				viewHolder = (HistoryViewHolder) lConvertView.getTag();
			}
			// A recycled view without a HistoryViewHolder tag cannot be rebound, so a new row is
			// inflated instead.
			if (viewHolder == null) {
				lConvertView = null;
			}
			if (lConvertView == null) {
				lConvertView = inflater.inflate(R.layout.item_download_list, null);
				viewHolder = new HistoryViewHolder();
				viewHolder.icon = (ImageView) lConvertView.findViewById(R.id.img_list_item);
				viewHolder.urlText = (TextView) lConvertView.findViewById(R.id.txt_list_item);
				viewHolder.titleText = (TextView) lConvertView.findViewById(R.id.txt_list_subtitle);
				viewHolder.urlText.setTextColor(Pref.nameColor);
				viewHolder.titleText.setTextColor(Pref.nameColor);
				viewHolder.rowLayout = (RelativeLayout) lConvertView.findViewById(R.id.layout_list_item);
				lConvertView.setTag(viewHolder);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Hide the row selector before API 14
					viewHolder.rowLayout.setVisibility(View.GONE);
				} else {
					// Row selector toggles the item's selection
					viewHolder.rowLayout.setOnClickListener(this);
				}
			}
			// Show the selection state of the item
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Highlight the title of a selected item
				Main.setTextColor(viewHolder.titleText, Web.selectedItems.indexOf(selectedItem) != -1 ? HistoryViewHolder.textColorHighlight : Pref.nameColor);
				Web.setTextStyle(viewHolder.titleText, Web.selectedItems.indexOf(selectedItem) != -1);
			} else {
				// Attach the item to the row selector
				viewHolder.rowLayout.setTag(R.id.path_list_item, selectedItem);
				// Mark selected items as activated
				lConvertView.setActivated(Web.selectedItems.contains(selectedItem));
			}

			Web.setLabel(viewHolder.titleText, selectedItem.title);
			Web.setLabel(viewHolder.urlText, selectedItem.url);
			Web.loadIcon(viewHolder.icon, selectedItem);

		} catch (Throwable e) {
			// Any failure while binding falls back to a freshly inflated download_none layout, so
			// the list always gets a view back.
			lConvertView = inflater.inflate(R.layout.download_none, null);
		}

		return lConvertView;
	}

	@Override
	public void onClick(final View pView) {
		// Toggle selection of the item attached to the row selector
		Web.toggleItem((HistoryItem) pView.getTag(R.id.path_list_item));
		// Runs after every toggle so that selection-dependent UI follows the change.
		Web.updateSelection();
	}

}
