package com.elletor.idm.download;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

/**
 * Drawer toggle that keeps Main's idle and drawerClosed flags in step with the drawer. Both the
 * open and close labels use drawer_open.
 */
final class MainDrawerToggle extends ActionBarDrawerToggle {
	final Main owner;

	MainDrawerToggle(Main owner, Activity activity, DrawerLayout drawerLayout, int drawerImageRes) {
		super(activity, drawerLayout, drawerImageRes, R.string.drawer_open, R.string.drawer_open);
		this.owner = owner;
	}

	@Override
	public final void onDrawerStateChanged(int newState) {
		// Any drag or settle marks the UI busy.
		Main.idle = newState == DrawerLayout.STATE_IDLE;
		// An open action mode ends once the drawer settles while it is not open.
		if (newState == DrawerLayout.STATE_SETTLING && (Main.drawerLayout.isDrawerOpen(Main.drawerView) == false)) {
			Main.finishActionMode();
		}
	}

	@Override
	public final void onDrawerOpened(View drawer) {
		Main.drawerClosed = false;
	}

	@Override
	public final void onDrawerClosed(View drawer) {
		Main.drawerClosed = true;
		// The notification refresh waits until the drawer is fully closed, and only runs when
		// usernotify (NOTE_FLAG) is set.
		if (Pref.usernotify) {
			DownloadManager.updateNotification();
		}
	}
}
