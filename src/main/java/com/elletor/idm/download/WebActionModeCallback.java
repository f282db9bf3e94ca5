/*
 * Runs the contextual action mode for selecting history items. It inflates a menu chosen by the
 * theme, shows the selection bar, applies menu actions to Web.selectedItems and clears the
 * selection when the mode ends. All state sits in static Web fields. selectionBar is null-checked,
 * but selectedItems is used directly and must not be null.
 */
package com.elletor.idm.download;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;

final class WebActionModeCallback implements ActionMode.Callback {
	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		try {
			MenuInflater inflater = mode.getMenuInflater();
			// The menu resource depends on whether themeColor is 0. If inflation fails, returning
			// false cancels the action mode.
			inflater.inflate(Pref.themeColor == 0 ? 2131558402 : 2131558403, menu);
		} catch (Throwable t) {
			return false;
		}
		if (Web.selectionBar != null) {
			// either show the bar once the animation ends or right away
			if (Web.animateSelectionBar)
				Web.selectionBarAnimation.setAnimationListener(new ActionBarAnimationListener(this));
			else {
				Web.prepareSelectionBar();
				Web.selectionBar.setVisibility(View.VISIBLE);
			}
			// The animation starts in both cases. In the animated case the bar becomes visible
			// only when ActionBarAnimationListener sees the animation end.
			Web.selectionBar.startAnimation(Web.selectionBarAnimation);
		}
		return true;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		if (Web.currentAdapter != null) {
			// Each prepare sets the adapter's refreshCount to 36 and marks scrolling as not idle.
			// Returning false tells the framework the menu was not changed.
			Web.currentAdapter.refreshCount = 36;
			Web.scrollIdle = false;
		}
		return false;
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
		case 2131296600:
			Web.processNextSelected();
			break;
		case 2131296610:
			BrowserHistory.moveSelected(Web.historyItems, Web.selectedItems, true);
			break;
		case 2131296616:
			BrowserHistory.moveSelected(Web.historyItems, Web.selectedItems, false);
			break;
		case 2131296611:
			BrowserHistory.copySelected(Web.historyItems, Web.selectedItems, true);
			break;
		case 2131296617:
			BrowserHistory.copySelected(Web.historyItems, Web.selectedItems, false);
			break;
		case 2131296614:
			BrowserHistory.delete(Web.selectedItems);
			Web.finishActionMode();
			AppUtils.showToast(2131230805);
			break;
		case 2131296612:
			// If inversion leaves nothing selected, the action mode ends instead of showing an
			// empty selection.
			Web.selectedItems = BrowserHistory.invertSelection(Web.historyItems, Web.selectedItems);
			if (Web.selectedItems.size() == 0)
				Web.finishActionMode();
			else
				Web.updateSelection();
			break;
		case 2131296613:
			Web.selectedItems = BrowserHistory.selectAll(Web.historyItems);
			Web.updateSelection();
			break;
		case 2131296615:
			// Only the first selected item is shown, and the mode ends even when nothing was
			// selected.
			if (Web.selectedItems.size() != 0)
				WebDialogs.showItem((HistoryItem) Web.selectedItems.get(0));
			Web.finishActionMode();
			break;
		default:
			break;
		}
		// Every click refreshes the list, including ids with no case. Returning false reports the
		// click as unhandled even after an action ran.
		Web.refreshList();
		return false;
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// The selection is emptied before the bar is hidden and reset, so the final refresh draws
		// the list with no items selected.
		Web.selectedItems.clear();
		if (Web.selectionBar != null)
			Web.selectionBar.setVisibility(View.GONE);
		Web.resetSelectionBar();
		Web.refreshList();
	}
}
