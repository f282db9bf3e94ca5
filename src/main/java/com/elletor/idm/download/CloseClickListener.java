/*
 * Closes the editor without saving anything: it hides the keyboard, then finishes the activity 50
 * ms later through CloseFinishRunnable.
 */
package com.elletor.idm.download;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
	final AEditor editor;
	CloseClickListener(AEditor editor)
	{this.editor = editor;}
	
    public final void onClick(View v) 
    {
    	AEditor.hideKeyboard();    	
        v.postDelayed(new CloseFinishRunnable(this), 50);
    }
}
