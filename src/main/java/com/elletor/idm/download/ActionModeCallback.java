/*
 * Runs the contextual action bar for multi-selection in the download list. On creation it inflates
 * a theme-specific menu, shows the bottom panel either animated or at once, and in the reduced
 * menu drops the start, stop, remove and restart actions. Item clicks act on Main.selectedItems
 * through DownloadManager, dialogs or the editor, then redraw through Main.updateViews. Ending the
 * mode clears the selection, hides the panel and resets Main's action mode state. All shared state
 * lives in static fields of Main.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;

final class ActionModeCallback implements ActionMode.Callback {
    ActionModeCallback() {
    }

    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            // A themeColor of 0 picks the light menu and any other value the dark one; if
            // inflation throws, returning false cancels the mode before the panel or menu is
            // touched.
            mode.getMenuInflater().inflate(Pref.themeColor == 0 ? R.menu.cab_light : R.menu.cab_dark, menu);
        } catch (Throwable th) {
            return false;
        }
        // start/stop actions are only kept for view mode 4 outside of a search
        boolean reducedMenu = Main.sortMode != 4 || Main.searchQuery != null;
        if (Main.bottomPanel != null) {
            // Size and speed fields are GONE in the reduced menu and VISIBLE otherwise.
            Main.bottomPanel.findViewById(R.id.download_size).setVisibility(reducedMenu ? View.GONE : View.VISIBLE);
            Main.bottomPanel.findViewById(R.id.download_speed).setVisibility(reducedMenu ? View.GONE : View.VISIBLE);
            // With animation on, ActionModeAnimationListener makes the panel visible only when the
            // animation ends; with it off, the panel is prepared and shown first, and the same
            // animation is started in both cases.
            if (Main.animatePanel) {
                Main.panelAnimation.setAnimationListener(new ActionModeAnimationListener(this));
            } else {
                Main.preparePanel();
                Main.bottomPanel.setVisibility(View.VISIBLE);
            }
            Main.bottomPanel.startAnimation(Main.panelAnimation);
        }
        if (reducedMenu) {
            menu.removeItem(R.id.cab_remove);
            menu.removeItem(R.id.cab_restart);
            menu.removeItem(R.id.start);
            menu.removeItem(R.id.stop);
            // The more_action submenu can hold its own start and stop entries; they are removed
            // only when the item and its submenu both exist, which avoids a null dereference.
            if (!(menu.findItem(R.id.more_action) == null || menu.findItem(R.id.more_action).getSubMenu() == null)) {
                menu.findItem(R.id.more_action).getSubMenu().removeItem(R.id.start);
                menu.findItem(R.id.more_action).getSubMenu().removeItem(R.id.stop);
            }
        }
        return true;
    }

    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (Main.currentAdapter != null) {
            // Marks the UI busy; the current list refreshes 7 ticks later. Returning false means
            // the menu was not changed here.
            Main.currentAdapter.tickCounter = 54;
            Main.idle = false;
        }
        return false;
    }

    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                MainDialogs.showDialog(2);
                break;
            case R.id.start:
                // The last argument is true here and for stop; cab_remove and cab_restart below
                // make the same calls with false.
                DownloadManager.startItems(Main.currentPage, Main.filter, Main.selectedItems, true);
                break;
            case R.id.stop:
                DownloadManager.stopItems(Main.currentPage, Main.filter, Main.selectedItems, true);
                break;
            case R.id.cab_select:
                Main.selectedItems = DownloadManager.invertSelection(Main.currentPage, Main.filter, Main.selectedItems);
                // An empty selection after inversion closes the action mode instead of redrawing
                // it.
                if (Main.selectedItems.size() == 0) {
                    Main.finishActionMode();
                    break;
                }
                Main.updateSelectionMode();
                break;
            case R.id.delete:
                // Replaces the selection with whatever getItems returns for the current page and
                // filter, passing null as the selection argument.
                Main.selectedItems = DownloadManager.getItems(Main.currentPage, Main.filter, null);
                Main.updateSelectionMode();
                break;
            case R.id.rename:
                MainDialogs.showDialog(1);
                break;
            case R.id.cab_clear:
                // Only the first selected item is checked; the toast shows if it is not complete,
                // a complete one opens in the editor (rename or move its file), and the mode ends
                // either way.
                if (Main.selectedItems.size() != 0 && !((DownloadItem) Main.selectedItems.get(0)).isComplete()) {
                    AppUtils.showToast(R.string.no_com);
                } else if (Main.selectedItems.size() != 0) {
                    AEditor.currentTask = (DownloadItem) Main.selectedItems.get(0);
                    Main.instance.startActivity(new Intent(Main.instance, AEditor.class));
                }
                Main.finishActionMode();
                break;
            case R.id.cab_remove:
                DownloadManager.startItems(Main.currentPage, Main.filter, Main.selectedItems, false);
                break;
            case R.id.cab_restart:
                DownloadManager.stopItems(Main.currentPage, Main.filter, Main.selectedItems, false);
                break;
        }
        // Runs after every case, unknown IDs included; returning false reports the click as not
        // consumed here.
        Main.updateViews();
        return false;
    }

    public final void onDestroyActionMode(ActionMode mode) {
        // The selection is emptied before clearActionMode and updateViews, so the redraw sees no
        // selected items.
        Main.selectedItems.clear();
        if (Main.bottomPanel != null) {
            Main.bottomPanel.setVisibility(View.GONE);
        }
        Main.clearActionMode();
        Main.updateViews();
    }
}
