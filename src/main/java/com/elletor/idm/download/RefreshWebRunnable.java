package com.elletor.idm.download;

/**
 * Rebuilds the list in the current listMode, but only when a list manager exists.
 */
final class RefreshWebRunnable implements Runnable {
	@Override
	public final void run() {
		if (Web.listManager != null)
			Web.listManager.update(Web.listMode);
	}
}
