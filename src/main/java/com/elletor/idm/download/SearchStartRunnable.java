/*
 * Starts a background info request for the URL typed in the editor. It shows the progress view,
 * hides the size and reset views, and fills a new DownloadItem with the URL, name, cookies,
 * referer, user agent and folder. The item is marked info-only with state 5 and handed to
 * InfoThread.
 */
package com.elletor.idm.download;

import android.view.View;

import java.util.Date;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.data.InfoThread;

final class SearchStartRunnable implements Runnable
{
	final SearchTextWatcher owner;
    private final String text;
    
    SearchStartRunnable(SearchTextWatcher alpha, String gamma)
    {
    	owner = alpha;
    	text = gamma;
    }
    
	public final void run()
	{
		// If the editor views are gone, no request is started.
		if ((AEditor.progressView == null) || (AEditor.sizeText == null) || (AEditor.nameResetView == null)) return;		
     	
		AEditor.progressView.setVisibility(View.VISIBLE);
		AEditor.sizeText.setVisibility(View.GONE);
		AEditor.nameResetView.setVisibility(View.GONE);
	    
        // The item is kept in AEditor.infoItem, and SearchTextWatcher starts no new request while
        // that field is set.
        AEditor.infoItem = new DownloadItem();
        AEditor.infoItem.url = text;
        AEditor.infoItem.fileName = AEditor.getNameText();
        
        // The name comes from the name field first, then from the URL's file name, then from the
        // current date formatted by AppUtils.dateFormat.
        if (AEditor.infoItem.fileName.length() == 0){
        AEditor.infoItem.fileName = AppUtils.getFileName(text);}
        
        if (AEditor.infoItem.fileName.length() == 0){
        AEditor.infoItem.fileName = AppUtils.dateFormat.format(new Date());}
        
        AEditor.infoItem.cookies = AEditor.cookies.substring(0);
        AEditor.infoItem.referer = AEditor.referer.substring(0);
        // the agent set in AFine and the folder chosen in APath (free space is counted there)
        AEditor.infoItem.userAgent = AEditor.inputText;
        AEditor.infoItem.path = AEditor.savePath;
        AEditor.infoItem.infoOnly = true;
        AEditor.infoItem.state = 5;
        
        new InfoThread(AEditor.infoItem).start();
	}
}
