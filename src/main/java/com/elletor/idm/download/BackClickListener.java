/*
 * Handles the editor's back button. It copies the URL and name fields into AEditor's static state,
 * hides the keyboard, then saves and closes the editor.
 */
package com.elletor.idm.download;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final AEditor editor;
	BackClickListener(AEditor editor) 
	{this.editor = editor;}
	
    public final void onClick(View v) 
    {		 
        AEditor.sourceUrl = AEditor.getUrlText();
		AEditor.fileName = AEditor.getNameText();
		AEditor.hideKeyboard();
        // The editor is finished only when saveItem(false) succeeds, and then 50 ms after the
        // click.
        if (editor.saveItem(false)) v.postDelayed(new BackFinishRunnable(this), 50);
    }        
}
