package com.elletor.idm.download;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

final class WebDrawerToggle extends ActionBarDrawerToggle {
	final Web web;

	WebDrawerToggle(Web pWeb, Activity pActivity, DrawerLayout pDrawerLayout, int pDrawerImageRes) {
		super(pActivity, pDrawerLayout, pDrawerImageRes, R.string.action_settings_s, R.string.action_settings_s);
		web = pWeb;
	}

	@Override
	public final void onDrawerStateChanged(final int pNewState) {
		// Any state other than idle marks scrolling as busy, so refreshTick skips list refreshes
		// while the drawer is moving.
		Web.scrollIdle = pNewState == DrawerLayout.STATE_IDLE;
		// While the drawer settles, the menu is rebuilt only when the drawer panel is not
		// open.
		if (pNewState == DrawerLayout.STATE_SETTLING) {
			if (!Web.drawerLayout.isDrawerOpen(Web.drawerPanel)) {
				Web.updateMenu();
			}
		}
	}
}
