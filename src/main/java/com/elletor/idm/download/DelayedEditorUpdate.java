package com.elletor.idm.download;

/**
 * Reloads AEditor.current, which must be non-null when this runs.
 */
final class DelayedEditorUpdate implements Runnable
{
	final FileDeleteThread owner;
	DelayedEditorUpdate(FileDeleteThread alpha) 
	{owner = alpha;}
	
    public final void run() 
    {
		AEditor.current.reload();
    }
}
