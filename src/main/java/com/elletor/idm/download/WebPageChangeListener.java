/*
 * Follows the history pager. A selected page becomes Web.currentPage, and its fragment's adapter
 * becomes Web.currentAdapter, but only once that fragment has registered in Web.listFragments.
 * Scroll-state changes update Web.scrollIdle.
 */
package com.elletor.idm.download;

import android.support.v4.view.ViewPager;

final class WebPageChangeListener implements ViewPager.OnPageChangeListener {
	final Web web;

	WebPageChangeListener(Web pWeb) {
		web = pWeb;
	}

	@Override
	public final void onPageSelected(final int pPosition) {
		if (Web.listFragments[pPosition] != null) {
			Web.currentPage = pPosition;
			Web.updateMenu();
			Web.currentAdapter = Web.listFragments[Web.currentPage].adapter;
		}
	}

	@Override
	public final void onPageScrolled(final int pPosition, final float pPositionOffset, final int pPositionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(final int pState) {
		Web.scrollIdle = pState == ViewPager.SCROLL_STATE_IDLE;
	}
}
