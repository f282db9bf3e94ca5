/*
 * Background thread that waits two seconds, then prepares the given download items, adds them to
 * DownloadQueue and saves each one. Afterwards it either opens the Main activity or shows a toast.
 */
package com.elletor.idm.download;

import android.content.Intent;

import java.util.ArrayList;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.DownloadQueue;

final class ListDeleteThread extends Thread
{
    private final boolean openMain;
	final AEditor editor;
	private final ArrayList items;

    ListDeleteThread(AEditor editor, ArrayList items, boolean openMain)
	{
        this.editor = editor;
		this.items = items;
        this.openMain = openMain;
	}
	
	public final void run()
	{
		AppUtils.sleep(2000);
		DownloadManager.prepare(items);
		DownloadQueue.enqueue(items);
		
        for (DownloadItem item : (ArrayList<DownloadItem>)this.items)
        {
    		item.save();    	
        }
		
		// openMain decides between starting Main and showing the toast.
		if (openMain)
			AppUtils.startActivity(new Intent(AppUtils.appContext, Main.class));
		
		else
		AppUtils.showToast(2131230803);
	}
}
