package com.elletor.idm.download;

import android.support.v4.view.bo;

final class WebPageChangeListener implements bo {
	final Web web;

	WebPageChangeListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void a(final int pPosition) {
		// Pages whose fragment view does not exist yet are ignored, since their slot stays null
		// until onCreateView fills it.
		if (Web.listFragments[pPosition] != null) {
			Web.currentPage = pPosition;
			Web.updateMenu();
			Web.currentAdapter = Web.listFragments[Web.currentPage].adapter;
		}
	}

	@Override
	public final void a(final int pPosition, final float pPositionOffset) {
	}

	@Override
	public final void b(final int pState) {
		Web.scrollIdle = pState == 0;
	}
}
