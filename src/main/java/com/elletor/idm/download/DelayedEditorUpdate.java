package com.elletor.idm.download;

/**
 * Refreshes the views of AEditor.instance after the old file was deleted.
 */
final class DelayedEditorUpdate implements Runnable
{
	final FileDeleteThread owner;
	DelayedEditorUpdate(FileDeleteThread alpha) 
	{owner = alpha;}
	
    public final void run() 
    {
		AEditor.updateViews(AEditor.instance);
    }
}
