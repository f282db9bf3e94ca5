/*
 * Reacts to edits of the editor's URL field. It cancels any running info request, resets the size
 * and type state, and schedules a new request when the text looks like a URL.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher
{
	final AEditor editor;
	SearchTextWatcher(AEditor editor)
	{this.editor = editor;}
	
	public final void afterTextChanged(Editable str) 
    {
		String url = AEditor.getUrlText();
		AEditor.cancelInfo();
		// The revert icon shows only when an original URL exists and the text differs from it.
		AEditor.revertUrlView.setVisibility(AEditor.originalUrl.length() != 0 && url.compareTo(AEditor.originalUrl) != 0 ? View.VISIBLE : View.GONE);
		
		// An empty name field is filled from the URL's file name, but a name already typed is
		// kept.
		if ((url.length() != 0) && (AEditor.getNameText().length() == 0))
			AEditor.setNameText(AppUtils.getFileName(url));
		
		Main.setButtonText(AEditor.actionButton, 2131230769);
        AEditor.isWebPage = false;
        AEditor.suggestedName = "";
        AEditor.fileSize = 0;
        AEditor.infoCode = 0;
        AEditor.infoFlags = 0;
        
        // At least seven characters are needed before isUrl is checked, and shorter text hides the
        // info view.
        if ((url.length() >= 7) && AppUtils.isUrl(url))
        {
        	AEditor.urlInfoView.setVisibility(View.VISIBLE);
        	
            // The request starts 100 ms later, and only when Pref.intrSize is set, no task or info
            // item is pending, and the device is online.
            if (Pref.intrSize) 
            	if (AEditor.currentTask == null && AEditor.infoItem == null)
            		if (AppUtils.isOnline())
            			AEditor.rootView.postDelayed(new SearchStartRunnable(this, url), 100);
        }
        
        else
        AEditor.urlInfoView.setVisibility(View.GONE);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
