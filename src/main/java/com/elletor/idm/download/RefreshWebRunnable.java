package com.elletor.idm.download;

/**
 * Reloads the list of the current page, but only when its adapter exists.
 */
final class RefreshWebRunnable implements Runnable {
	@Override
	public final void run() {
		if (Web.currentAdapter != null)
			Web.currentAdapter.notifyDataSetChanged();
	}
}
