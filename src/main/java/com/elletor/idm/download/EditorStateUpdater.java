/*
 * Applies the result of an info request held in AEditor.infoItem to the editor views: file size,
 * suggested name, free space and the action button. If any needed view is gone, the result is
 * dropped by clearing infoItem.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.data.Config;

public final class EditorStateUpdater implements Runnable
{
	public final void run()
	{
		if ((AEditor.infoItem == null) || (AEditor.actionButton == null) || (AEditor.progressView == null) || (AEditor.nameResetView == null) || (AEditor.sizeText == null))
		    AEditor.infoItem = null;
        
		else
		{
			AEditor.fileSize = AEditor.infoItem.totalSize;
			AEditor.infoCode = AEditor.infoItem.infoCode;
			AEditor.infoFlags = AEditor.infoItem.infoFlags;
			AEditor.isWebPage = AEditor.infoItem.isWebPage;
		
			// An empty stored name is filled from the name field.
			AEditor.fileName = AEditor.fileName.length() == 0 ? AEditor.getNameText() : AEditor.fileName;
			AEditor.suggestedName = AEditor.infoItem.serverFileName.length() == 0 ? AppUtils.getFileName(AEditor.getUrlText()) : AEditor.infoItem.serverFileName;			
			// The reset icon is hidden only when the name equals both the suggested name and the
			// name taken from the URL.
			AEditor.nameResetView.setVisibility(AEditor.fileName.compareTo(AEditor.suggestedName) == 0 && AEditor.fileName.compareTo(AppUtils.getFileName(AEditor.getUrlText())) == 0 ? View.GONE : View.VISIBLE);
		
			// The name field takes the suggested name only if checkName gives 0 for the current
			// text and non-zero for the suggestion.
			if (AppUtils.checkName(AEditor.getNameText()) == 0)
				if (AppUtils.checkName(AEditor.suggestedName) != 0)
					AEditor.setNameText(AEditor.suggestedName);	
		
			AEditor.progressView.setVisibility(View.GONE);
		    
			if (AEditor.fileSize != 0)				
			{
				// When getFreeSpace returns Long.MAX_VALUE, only the file size is shown, without a
				// free space figure after a slash.
				long fs = AppUtils.getFreeSpace(Config.getSavePath(AEditor.infoItem));
				AEditor.sizeText.setText(" (" + AppUtils.formatSize(AEditor.fileSize) + (fs == Long.MAX_VALUE ? "" : "/" + AppUtils.formatSize(fs)) + ")");
				AEditor.sizeText.setVisibility(View.VISIBLE);
				
				if (AEditor.fileSize > fs)
				AppUtils.showToast(R.string.warn_space);
			}
			
			if (AEditor.infoItem.state == 4) AppUtils.showToast(AEditor.infoItem.statusMessage);
             
			// For web pages the action button gets the item_blocked text, and a shown page note
			// applies its pending state.
			if (AEditor.infoItem.isWebPage)
			{				
				Main.setButtonText(AEditor.actionButton, R.string.item_blocked);
				if (AEditor.showNotes) AEditor.showNotes = ANote.applyPendingState(AEditor.pageNote);
			}
		}
	}
}
