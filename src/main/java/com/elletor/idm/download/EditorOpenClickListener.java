/*
 * Action button of the editor. After copying the fields into AEditor's state, it either hands a
 * web page URL to the Web activity or saves the item and closes the editor.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.view.View;

final class EditorOpenClickListener implements View.OnClickListener
{
	final AEditor editor;	
	EditorOpenClickListener(AEditor editor)
	{this.editor = editor;}
	
    public final void onClick(View v) 
    {
    	AEditor.sourceUrl = AEditor.getUrlText();
		AEditor.fileName = AEditor.getNameText();
		AEditor.hideKeyboard();		
		
        if (AEditor.isWebPage) 
        {
        	// Web pages open in Web with ModeE 2, and isWebPage is cleared before the editor
        	// finishes.
        	AppUtils.startActivity(new Intent(AppUtils.appContext, Web.class).putExtra(Intent.EXTRA_TEXT, AEditor.sourceUrl).putExtra("ModeE", 2));
			AEditor.isWebPage = false;
			editor.finish();
		} 
        
        else if (editor.saveItem(true)) v.postDelayed(new OpenFinishRunnable(this), 50); 
    }
}
