package com.elletor.idm.download;

import android.os.AsyncTask;

/**
 * Background loop that triggers UI-thread updates every 200 ms while Web.running stays set.
 */
final class ProgressTask extends AsyncTask<Void, Void, Void>
{
	final Web owner;

	protected final Void doInBackground(Void... v) 
	{
		return this.pollProgress();
	}

	protected final void onProgressUpdate(Void... v)
	{
		super.onProgressUpdate(v);

		// Until an adapter exists, it is taken from the current page once that page exists. After
		// that, the lists are refreshed only while no web view is present.
		if (Web.currentAdapter == null)
		{
			if (Web.listFragments[Web.currentPage] != null)
				Web.currentAdapter = Web.listFragments[Web.currentPage].adapter;
		}

		else if (Web.currentWebView == null)
			Web.currentAdapter.refreshTick();
	}

	ProgressTask(Web alpha)
	{
	    super();
	    owner = alpha;
	}

	// Publishes an update every 200 ms for as long as Web.running is set
	private Void pollProgress()
	{
		// A short delay before the first update.
		AppUtils.sleep(50);

		while (Web.running)
		{
			publishProgress();

			// Cancellation or interruption ends the loop before Web.running clears.
			if (isCancelled()) break;

			try {Thread.sleep(200);}
			catch (InterruptedException e) {break;}
		}

		return null;
	}
}
