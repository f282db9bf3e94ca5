/*
 * Drives the periodic list refresh. A background loop publishes a tick every 50 ms while
 * Main.running and Main.active hold. On the UI thread, each tick refreshes the current adapter, or
 * picks up the adapter once the current page's fragment exists.
 */
package com.elletor.idm.download;

import android.os.AsyncTask;

final class PollTask extends AsyncTask {
	final Main activity;
	private int tick;
	private int altTick;

	protected final Object doInBackground(Object aobj[]) {
		return runLoop();
	}

	protected final void onProgressUpdate(Object... values) {
		super.onProgressUpdate((Void[])values);
		if (Main.currentAdapter != null) {
			if (Main.selectedItems.size() == 0) {
				// Without a selection, four visible-row refreshes come before one periodicRefresh,
				// so that refresh runs on every 5th tick (about 250 ms). With a selection it runs
				// on every 3rd tick.
				if (tick == 4) {
					Main.currentAdapter.periodicRefresh();
					tick = 0;
				} else {
					Main.currentAdapter.refreshVisibleRows();
					++tick;
				}
			} else if (altTick == 2) {
				Main.currentAdapter.periodicRefresh();
				altTick = 0;
			} else {
				Main.currentAdapter.refreshVisibleRows();
				++altTick;
			}
		} else {
			if (Main.listFragments[Main.currentPage] != null) {
				Main.initAdapter();
				Main.currentAdapter = (Main.listFragments[Main.currentPage]).adapter;
			}
		}
	}

	private PollTask(Main main) {
		tick = 0;
		altTick = 0;
		activity = main;
	}

	PollTask(Main main, byte byte0) {
		this(main);
	}

	private Void runLoop() {
		while (Main.running && !isCancelled() && Main.active) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				break;
			}
			publishProgress(new Void[0]);
		}

		// When the loop ends with Main.running false, the activity is closed. Cancellation alone
		// leaves it open.
		if (!Main.running)
			activity.finish();

		return null;
	}
}
